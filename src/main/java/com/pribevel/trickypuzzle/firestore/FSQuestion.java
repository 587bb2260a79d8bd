/*
 * Holds one question's fields under the names given by PropertyName, and they can only be read
 * through getters. The initializers give level 1, type 1, empty question and grid text, one answer
 * and zero seconds as starting values, and id starts at 0.
 */
package com.pribevel.trickypuzzle.firestore;

import com.google.firebase.firestore.PropertyName;

/**
 * Question from the DB
 */
public class FSQuestion {
    @PropertyName("id")
    private int id;
    @PropertyName("levelNum")
    private int levelNum = 1;
    @PropertyName("type")
    private int type = 1;
    @PropertyName("question")
    private String question = "";
    @PropertyName("grid")
    private String grid = "";
    @PropertyName("answersCount")
    private int answersCount = 1;
    @PropertyName("timeInSecs")
    private int timeInSecs = 0;

    public int getId() {
        return id;
    }

    public int getLevelNum() {
        return levelNum;
    }

    public int getType() {
        return type;
    }

    public String getQuestion() {
        return question;
    }

    public String getGrid() {
        return grid;
    }

    public int getAnswersCount() {
        return answersCount;
    }

    public int getTimeInSecs() {
        return timeInSecs;
    }


}
