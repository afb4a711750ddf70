package com.brinedor.solitaire.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinedor.solitaire.android.views.SharePopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.AppHelper;
import unnamed.GameRecord;
import unnamed.ScoreManager;

public class HighScoreActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener
{
    private static final String PageName = "High Sore Page";

    private ImageView cancelImgBtn;
    private ImageView shareImgBtn;
    private RadioButton standardBtn;
    private RadioButton vegasBtn;

    private RecyclerView recyclerView;

    private ScoreAdapter scoreAdapter;

    private List<ScoreModel> scoreList = Collections.emptyList();

    private Handler handler;

    private TextView emptyTv;

    private GestureDetector.OnGestureListener onGestureListener;

    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highscore);
        emptyTv = (TextView)findViewById(R.id.jy_highscore_emptynote);
        recyclerView = (RecyclerView)findViewById(R.id.jy_highscore_recycleView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        scoreList = new ArrayList<>();
        scoreAdapter = new ScoreAdapter();
        scoreAdapter.setList(scoreList);


        recyclerView.setAdapter(scoreAdapter);
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                scoreAdapter.setList(scoreList);
                scoreAdapter.notifyDataSetChanged();
            }
        };

        cancelImgBtn = (ImageView)findViewById(R.id.jy_highscore_exit_ImgV);
        shareImgBtn = (ImageView)findViewById(R.id.jy_highscore_share_ImgV);
        standardBtn = (RadioButton)findViewById(R.id.jy_highscore_standard_btn);
        vegasBtn = (RadioButton)findViewById(R.id.jy_highscore_vegas_btn);

        cancelImgBtn.setOnClickListener(this);
        shareImgBtn.setOnClickListener(this);
        standardBtn.setOnClickListener(this);
        vegasBtn.setOnClickListener(this);
        ClickSoundUtil.bindClickSound(cancelImgBtn);
        ClickSoundUtil.bindClickSound(shareImgBtn);
        ClickSoundUtil.bindClickSound(standardBtn);
        ClickSoundUtil.bindClickSound(vegasBtn);

        onGestureListener = new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                int minDist = getWindow().getWindowManager().getDefaultDisplay()
                    .getWidth() / 3;

                    if(dx > minDist)
                    {
                        if(vegasBtn.isChecked())
                        {
                            standardBtn.performClick();
                            ClickSoundUtil.getInstance().playSound(0);
                        }
                    }
                    else if(dx < minDist * -1)
                    {
                        if(standardBtn.isChecked())
                        {
                            vegasBtn.performClick();
                            ClickSoundUtil.getInstance().playSound(0);
                        }
                    }
                return false;
            }
        };

        gestureDetector = new GestureDetector(HighScoreActivity.this, onGestureListener);
        recyclerView.setOnTouchListener(this);
    }

    @Override
    protected void openThirdShareApp(String pkgName, String title, String content)
    {
        super.openThirdShareApp(pkgName, title, content);
        EventLogUtil.logEvent("Daily--Share", PageName + "to" + getAppName(pkgName), "");
        EventLogUtil.logEvent("High Sore Page", "Share Page Opened", "");
    }

    @Override
    protected void openDefaultShareActivity(String title, String content)
    {
        super.openDefaultShareActivity(title, content);
        EventLogUtil.logEvent("High Sore Page", "Share Page Opened", "");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.jy_highscore_standard_btn:
                resetList(0);
                EventLogUtil.logEvent("High Sore Page", "Change to standard list", "");
                break;
            case R.id.jy_highscore_vegas_btn:
                resetList(1);
                EventLogUtil.logEvent("High Sore Page", "Change to veags list", "");
                break;
            case R.id.jy_highscore_share_ImgV:
                sharePopupWindow = new SharePopupWindow(this, itemsOnClick);
                sharePopupWindow.showAtLocation((View) findViewById(R.id.jy_highscore_rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.jy_highscore_exit_ImgV:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (standardBtn.isChecked()){
            resetList(0);
        }else{
            resetList(1);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (sharePopupWindow != null && sharePopupWindow.isShowing()){
            sharePopupWindow.dismiss();
        }
    }

    private void resetList(int listType){
        emptyTv.setVisibility(View.VISIBLE);
        if (listType == 0){
            scoreList.clear();
            List<GameRecord> scoreFirstList = ScoreManager.getInstance(GameApplication.getInstance()).getScores(false, 20);
            if (scoreFirstList == null){
                return;
            }

            for (int i = 0; i < scoreFirstList.size(); i ++){
                emptyTv.setVisibility(View.GONE);
                int score = scoreFirstList.get(i).getScore();
                String date = convertDateToString(scoreFirstList.get(i).getWhen());
                ScoreModel model = new ScoreModel(String.valueOf(i + 1), score + "", date + "");
                scoreList.add(model);
            }
            handler.obtainMessage().sendToTarget();
        }

        if (listType == 1){
            scoreList.clear();
            List<GameRecord> scoreSecondList = ScoreManager.getInstance(GameApplication.getInstance()).getScores(true, 20);
            if (scoreSecondList == null){
                return;
            }
            for (int i = 0; i < scoreSecondList.size(); i ++){
                emptyTv.setVisibility(View.GONE);
                int score = scoreSecondList.get(i).getScore();
                String date = convertDateToString(scoreSecondList.get(i).getWhen());
                ScoreModel model = new ScoreModel(String.valueOf(i + 1), score + "", date + "");
                scoreList.add(model);
            }
            handler.obtainMessage().sendToTarget();
        }
    }

    private String convertDateToString(long time){
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd");
        return format.format(date);
    }

    public class ScoreModel
    {
        public String rankNum;
        public String userScore;
        public String userDate;

        public ScoreModel(String rankNum, String userScore, String userDate)
        {
            this.rankNum = rankNum;
            this.userScore = userScore;
            this.userDate = userDate;
        }
    }

    class ScoreHolder extends RecyclerView.ViewHolder
    {
        TextView rankNum;
        TextView score;
        TextView date;

        public int position;
        public ScoreHolder(View itemView)
        {
            super(itemView);
            rankNum = (TextView)itemView.findViewById(R.id.jy_highscore_item_ranknum);
            score = (TextView)itemView.findViewById(R.id.jy_highscore_item_score);
            date = (TextView)itemView.findViewById(R.id.jy_highscore_item_date);
        }
    }

    class ScoreAdapter extends RecyclerView.Adapter
    {
        private List<ScoreModel> scoreList;

        public void setList(List<ScoreModel> scoreList)
        {
            this.scoreList = scoreList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.highscore_item, null);
            return new ScoreHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ScoreHolder scoreHolder = (ScoreHolder)holder;
            scoreHolder.position = position;
            ScoreModel scoreModel = scoreList.get(position);
            if (scoreModel.rankNum.equals("1")){
                scoreHolder.rankNum.setBackgroundResource(R.drawable.icon_rank1);
                scoreHolder.rankNum.setText("");
            }else if (scoreModel.rankNum.equals("2")){
                scoreHolder.rankNum.setBackgroundResource(R.drawable.icon_rank2);
                scoreHolder.rankNum.setText("");
            } else if (scoreModel.rankNum.equals("3")){
                scoreHolder.rankNum.setBackgroundResource(R.drawable.icon_rank3);
                scoreHolder.rankNum.setText("");
            }else{
                scoreHolder.rankNum.setBackgroundResource(0);
                scoreHolder.rankNum.setText(scoreModel.rankNum);
            }

            scoreHolder.score.setText(scoreModel.userScore);
            scoreHolder.date.setText(scoreModel.userDate);
        }

        @Override
        public int getItemCount()
        {
            return scoreList.size();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return gestureDetector.onTouchEvent(event);
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (!AppHelper.isDoubleClick()) {
                sharePopupWindow.dismiss();
                int score = 0;
                if (scoreList != null && scoreList.size() != 0){
                    score = Integer.parseInt(scoreList.get(0).userScore);
                }

                String shareText = String.format(getString(R.string.highscoreshare), score) + " https://play.google.com/store/apps/details?id=com.brinedor.solitaire";
                switch (v.getId()) {
                    case R.id.jy_sharepopup_facebook:
                        openThirdShareApp("com.facebook.katana", getString(R.string.app_name), shareText);
                        break;
                    case R.id.jy_sharepopup_twitter:
                        openThirdShareApp("com.twitter.android", getString(R.string.app_name), shareText);
                        break;
                    case R.id.jy_sharepopup_message:
                        openThirdShareApp("com.facebook.orca", getString(R.string.app_name), shareText);
                        break;
                    case R.id.jy_sharepopup_more:
                        openDefaultShareActivity(getString(R.string.app_name), shareText);
                        break;
                }
            }
        }
    };
}
