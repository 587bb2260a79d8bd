/*
 * Builds Question objects from FSQuestion JSON parsed by Gson, with no Android host. The tests
 * check how the grid and question text are parsed, how resetQuestion restores hidden blocks, and
 * how DatabaseHelper stores and reads questions by id in Realm.
 */
package com.pribevel.trickypuzzle.database;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.pribevel.trickypuzzle.firestore.FSQuestion;
import com.pribevel.trickypuzzle.helpers.DatabaseHelper;

import org.junit.Test;

import io.realm.Realm;

public class QuestionTest {

    private static FSQuestion fsQuestion(String json) {
        return new Gson().fromJson(json, FSQuestion.class);
    }

    @Test
    public void theGridAndTheQuestionTextAreParsed() {
        // "5x6" gives 5 rows and 6 columns, so 30 blocks, all visible at first. "E,F" gives E for
        // the ordinary blocks and F for the correct one, and type 2 maps to LETTER.
        Question question = new Question(fsQuestion(
                "{id: 4, type: 2, question: 'E,F', grid: '5x6', answersCount: 2, timeInSecs: 20}"));

        assertEquals(5, question.getRows());
        assertEquals(6, question.getColumns());
        assertEquals(30, question.getNumOfBlocks());
        assertEquals(30, question.getNumOfVisibleBlocks());
        assertEquals("E", question.getBlockStr());
        assertEquals("F", question.getCorrectBlockStr());
        assertEquals(Question.TYPE.LETTER.getValue(), question.getType());
    }

    @Test
    public void resetGivesBackTheBlocksTheHintHid() {
        Question question = new Question(fsQuestion("{id: 1, question: 'a,b', grid: '3x3'}"));
        question.setNumOfVisibleBlocks(5);

        // Visible blocks go back to rows times columns: 3x3 gives 9, undoing the 5 that were set.
        question.resetQuestion();

        assertEquals(9, question.getNumOfVisibleBlocks());
    }

    @Test
    public void aNewDownloadUpdatesTheStoredQuestionAndAMissingOneReadsEmpty() {
        Realm.init(null);
        Realm realm = Realm.getInstance(DatabaseHelper.getDefaultRealmConfig().build());
        DatabaseHelper.addOrUpdateQuestion(realm, fsQuestion("{id: 1, question: 'a,b', grid: '3x3'}"));
        // The same id is stored twice, and the second download replaces the first: one row
        // remains, with "d" correct and a 4x4 grid, so 16 visible blocks.
        DatabaseHelper.addOrUpdateQuestion(realm, fsQuestion("{id: 1, question: 'c,d', grid: '4x4'}"));

        assertEquals(1, realm.where(Question.class).count());
        Question stored = DatabaseHelper.getQuestionById(realm, 1);
        assertEquals("d", stored.getCorrectBlockStr());
        assertEquals(16, stored.getNumOfVisibleBlocks());
        // Id 2 was never stored, yet the lookup returns an object whose answersCount reads 0.
        assertEquals(0, DatabaseHelper.getQuestionById(realm, 2).getAnswersCount());
    }
}
