package com.brinedor.solitaire.android;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.ErrorLogger;

public class HelpActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        TextView txt = (TextView)findViewById(R.id.help_text);

        String helpHtml = readFileFromAsset("files/help_doc.html");
        txt.setText(Html.fromHtml(helpHtml));

    }

    private String readFileFromAsset(String fileName){
        String text = null ;
        AssetManager assets = getAssets();
        try {
            InputStream inputStream = assets.open(fileName);
            try {
                BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream));
                StringBuilder toBuild = new StringBuilder(inputStream.available
                    ());
                while (true) {
                    String line = reader.readLine();
                    if (line == null) break;
                    toBuild.append(line)
                        .append(System
                            .getProperty("line.separator"));
                }
                text = toBuild.toString();
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return text;
    }

    public void onBack(View view)
    {
    	ClickSoundUtil.getInstance().playSound(0);
        this.onBackPressed();
    }
}
