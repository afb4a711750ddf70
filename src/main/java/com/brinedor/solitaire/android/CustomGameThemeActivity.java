package com.brinedor.solitaire.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.solitaire.android.theme.GameThemeManager.TextureInfo;

import java.util.List;

/**
 * Composes the custom theme from the card faces, backs and tables that are not locked; Save
 * stores it and returns RESULT_OK.
 */
public class CustomGameThemeActivity extends Activity {
    /** The picked face, back and table ids, in that order. */
    private final int[] picked = new int[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_theme);
        GameThemeManager manager = GameThemeManager.getInstance();
        GameTheme custom = manager.getCustomGameTheme();
        if (custom != null) {
            picked[0] = custom.getCardFaceID();
            picked[1] = custom.getCardBackID();
            picked[2] = custom.getCardTableID();
        }
        List<TextureInfo> faces = manager.getAllCardFaces();
        for (TextureInfo info : faces) {
            addItem(R.id.custom_faces, 0, info.ID, manager.getCardFacePreviewImage(info));
        }
        for (TextureInfo info : manager.getAllCardBacks()) {
            addItem(R.id.custom_backs, 1, info.ID, manager.getCardBackPreviewImage(info));
        }
        for (TextureInfo info : manager.getAllCardTables()) {
            addItem(R.id.custom_tables, 2, info.ID, manager.getCardTablePreviewImage(info));
        }
        findViewById(R.id.custom_btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameThemeManager.getInstance().saveGameThemeRecord(
                        GameTheme.makeCustomGameTheme(picked[2], picked[0], picked[1]));
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void addItem(int rowId, final int kind, final int id, android.graphics.drawable.Drawable preview) {
        final ViewGroup row = (ViewGroup) findViewById(rowId);
        ImageView item = new ImageView(this);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        item.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        item.setPadding(size / 10, size / 10, size / 10, size / 10);
        item.setImageDrawable(preview);
        item.setTag(id);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picked[kind] = id;
                mark(row, id);
            }
        });
        row.addView(item);
        mark(row, picked[kind]);
    }

    private void mark(ViewGroup row, int id) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            item.setBackgroundResource(item.getTag().equals(id) ? R.color.item_picked : 0);
        }
    }
}
