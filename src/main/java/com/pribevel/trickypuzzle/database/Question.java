package com.pribevel.trickypuzzle.database;

import com.pribevel.trickypuzzle.firestore.FSQuestion;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A level's question as stored in Realm. grid is "<rows>x<columns>" and question is
 * "<common text>,<odd text>": every block shows the common text but the answersCount solution
 * blocks, which show the odd one.
 */
public class Question extends RealmObject {

    @PrimaryKey
    private int id;
    private int levelNum;
    private int type;
    private String question = "";
    private String grid = "";
    private int answersCount;
    private int timeInSecs;
    /**
     * Starts at the number of blocks; the hint lowers it and resetQuestion gives it back.
     */
    private int numOfVisibleBlocks;

    public enum TYPE {
        /**
         * type holds these values (1 and 2), not the ordinal, so reordering the constants keeps
         * stored questions valid.
         */
        EMOJI(1), LETTER(2);

        private final int value;

        TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public Question() {
    }

    public Question(FSQuestion fsQuestion) {
        init(fsQuestion);
    }

    public void init(FSQuestion fsQuestion) {
        id = fsQuestion.getId();
        levelNum = fsQuestion.getLevelNum();
        type = fsQuestion.getType();
        question = fsQuestion.getQuestion();
        grid = fsQuestion.getGrid();
        answersCount = fsQuestion.getAnswersCount();
        timeInSecs = fsQuestion.getTimeInSecs();
        // Must come after grid is assigned, since getNumOfBlocks parses it.
        numOfVisibleBlocks = getNumOfBlocks();
    }

    public void resetQuestion() {
        numOfVisibleBlocks = getNumOfBlocks();
    }

    public int getRows() {
        // "4x4" gives 4. An empty or non-numeric grid throws NumberFormatException.
        return Integer.parseInt(grid.split("x")[0].trim());
    }

    public int getColumns() {
        // A grid with no "x" throws ArrayIndexOutOfBoundsException here.
        return Integer.parseInt(grid.split("x")[1].trim());
    }

    public int getNumOfBlocks() {
        // "4x4" gives 16 blocks and "5x5" gives 25.
        return getRows() * getColumns();
    }

    public String getBlockStr() {
        // A comma inside either text would shift the split, so neither text may contain one.
        return question.split(",")[0];
    }

    /**
     * Throws when question has no comma.
     */
    public String getCorrectBlockStr() {
        return question.split(",")[1];
    }

    public int getNumOfVisibleBlocks() {
        return numOfVisibleBlocks;
    }

    public void setNumOfVisibleBlocks(int numOfVisibleBlocks) {
        this.numOfVisibleBlocks = numOfVisibleBlocks;
    }

    public int getType() {
        return type;
    }

    public int getAnswersCount() {
        return answersCount;
    }

    public int getTimeInSecs() {
        return timeInSecs;
    }
}
