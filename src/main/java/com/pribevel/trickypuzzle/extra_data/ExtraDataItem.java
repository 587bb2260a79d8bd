package com.pribevel.trickypuzzle.extra_data;

import java.io.Serializable;

/**
 * Data passed to fragments through the bundle.
 * It has to be Serializable, so it
 * "implements Serializable"
 */
public class ExtraDataItem implements Serializable{

}
