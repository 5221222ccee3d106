/*
 * Shows one notification as a dialog-style screen. The item arrives serialized in the launching
 * intent. Its title, HTML-formatted content and date fill the text views, and a picture, if it has
 * one, is loaded with Picasso. The close icon only finishes the activity.
 */
package com.cyvadex.tajsoft.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.model.NotificationItem;
import com.cyvadex.tajsoft.helper.AdsUrls;
import com.cyvadex.tajsoft.helper.DateFormatter;
import com.squareup.picasso.Picasso;

public class ActivityDialogNotification extends AppCompatActivity {

    private NotificationItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog_notification);
        // The width fills the screen and the height wraps the content, so the window sizes like a
        // dialog and not like a full-screen activity.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // The launcher must put the item under exactly this key. If it is absent, item is null and
        // the first getter in populateViews throws.
        item = (NotificationItem) getIntent().getSerializableExtra("key.EXTRA_OBJECT");

        populateViews();
    }

    private void populateViews() {

        ((TextView)findViewById(R.id.tvTitle)).setText(item.getTitle());
        ((TextView)findViewById(R.id.tvContent)).setText(DateFormatter.toSpanned(item.getContent()));
        ((TextView)findViewById(R.id.tvDate)).setText(item.getDate());

        String pictureUrl = AdsUrls.getImageUrl(item.getPicture());
        // The image block is hidden first and shown only when AdsUrls returns a URL, so a
        // notification with no picture leaves no empty frame.
        findViewById(R.id.lyt_image).setVisibility(View.GONE);
        if (pictureUrl != null) {
            findViewById(R.id.lyt_image).setVisibility(View.VISIBLE);
            Picasso.get().load(pictureUrl).into((ImageView) findViewById(R.id.ivPicture));
        }

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
