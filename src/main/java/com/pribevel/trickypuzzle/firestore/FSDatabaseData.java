/*
 * Holds the list of questions read from a Firestore document, where the field is named
 * questionsList and not questionList.
 */
package com.pribevel.trickypuzzle.firestore;

import com.google.firebase.firestore.PropertyName;

import java.util.ArrayList;
import java.util.List;

public class FSDatabaseData {

    @PropertyName("questionsList")
    public List<FSQuestion> questionList = new ArrayList<>();

    public List<FSQuestion> getQuestionList() {
        return questionList;
    }
}
