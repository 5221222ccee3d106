package com.cyvadex.tajsoft.location2;

/**
 * Reports the answer picked for a question: the question's index and the answer's id.
 */
public interface PageChangeListener {
    void onPageChanged(int questionIndex, int answerId);
}
