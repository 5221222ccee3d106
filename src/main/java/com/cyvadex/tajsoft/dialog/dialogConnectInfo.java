package com.cyvadex.tajsoft.dialog;

import android.app.DialogFragment;

import butterknife.OnClick;

import com.cyvadex.tajsoft.R;

/**
 * Dialog fragment whose close handler is bound to two views through ButterKnife's click
 * annotation.
 */
public class dialogConnectInfo extends DialogFragment {

    @OnClick({R.id.ibClose, R.id.btnClose})
    void doClose() {
        throw null;
    }
}
