package com.cyvadex.tajsoft.dialog;

import android.app.DialogFragment;

import butterknife.OnClick;

public class dialogConnectInfo extends DialogFragment {

    /**
     * Click handler for ibClose and btnClose, set up by the generated binding.
     */
    @OnClick
    void doClose() {
        throw null;
    }
}
