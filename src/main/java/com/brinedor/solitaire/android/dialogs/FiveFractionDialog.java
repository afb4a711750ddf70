package com.brinedor.solitaire.android.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.solitaire.android.R;

import unnamed.AppHelper;
import unnamed.BitmapUtils;
import unnamed.ScreenUtils;

/**
 * Rating prompt whose stars fill one by one in a loop while a hand slides in and out. Either
 * button ends the loop.
 */
public class FiveFractionDialog extends BaseBannerDialog {
    boolean isAnimating = false;
    /**
     * Number of gold stars in the current pass, 0 to 5; the value 6 means the pass is over.
     */
    int starIndex = 0;


    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private ImageView imgHand;


    private Context context;

    public FiveFractionDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.five_fraction_dialog);
        // Kept in a field because the touch listeners below read it, and they are attached only
        // after this line.
        context = getContext();

        ImageView colorBgImg = (ImageView)findViewById(R.id.color_bg_img);
        colorBgImg.setImageBitmap(createUpRoundConerImage(context, R.drawable.five_fracation_bg, ScreenUtils.dip2px(context, 5.0f)));

        final FrameLayout btnRate = (FrameLayout) findViewById(R.id.btn_rate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endAnimation();
                dismiss();
                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(goToMarket);
                    AppHelper.markAppPraised(getContext());
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Returns false so the click listener still fires. DOWN and MOVE show the pressed colour,
        // and any other action restores the normal one.
        btnRate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    btnRate.setBackgroundColor(context.getResources().getColor(R.color.unselected_bg));
                } else {
                    btnRate.setBackgroundColor(context.getResources().getColor(R.color.fivefraction_dialog_ok_bg));
                }
                return false;
            }
        });

        final View btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endAnimation();
                dismiss();
            }
        });

        btnClose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    btnClose.setBackgroundColor(context.getResources().getColor(R.color.line_gray));
                } else {
                    btnClose.setBackgroundColor(context.getResources().getColor(R.color.fivefraction_dialog_cancel_bg));
                }
                return false;
            }
        });


        LinearLayout ratingbar = (LinearLayout)findViewById(R.id.ratingbar);
        star1 = (ImageView)findViewById(R.id.img_star1);
        star2 = (ImageView)findViewById(R.id.img_star2);
        star3 = (ImageView)findViewById(R.id.img_star3);
        star4 = (ImageView)findViewById(R.id.img_star4);
        star5 = (ImageView)findViewById(R.id.img_star5);

        imgHand = (ImageView)findViewById(R.id.img_hand);

        imgHand.setVisibility(View.INVISIBLE);
        startAnimation(ratingbar);
    }

    /**
     * Stars 1 through index turn gold and the rest gray. An index of 0 gives all gray; 5 or more
     * gives all gold.
     */
    private void setStarsSelected(int index) {

        if(index >= 1) {
            star1.setBackgroundResource(R.drawable.star_gold);
        } else {
            star1.setBackgroundResource(R.drawable.star_gray);
        }
        if(index >= 2) {
            star2.setBackgroundResource(R.drawable.star_gold);
        } else {
            star2.setBackgroundResource(R.drawable.star_gray);
        }
        if(index >= 3) {
            star3.setBackgroundResource(R.drawable.star_gold);
        } else {
            star3.setBackgroundResource(R.drawable.star_gray);
        }
        if(index >= 4) {
            star4.setBackgroundResource(R.drawable.star_gold);
        } else {
            star4.setBackgroundResource(R.drawable.star_gray);
        }
        if(index >= 5) {
            star5.setBackgroundResource(R.drawable.star_gold);
        } else {
            star5.setBackgroundResource(R.drawable.star_gray);
        }

    }

    /**
     * One pass: the hand slides in (300 ms), stars 1 to 5 fill at 200 ms each, then a 1000 ms
     * pause before the next pass. That is about 2300 ms per loop.
     */
    public void startAnimation(View view) {
        isAnimating = true;
        starIndex = 0;
        animationStar(view);
    }

    /**
     * Running animations are not cancelled. Each callback checks isAnimating and stops the chain
     * at its next step.
     */
    private void endAnimation() {
        isAnimating = false;
        starIndex = 0;
    }

    private void animationStar(final View view) {
        try {
            if(view == null)
                return;
            if(!isAnimating)
                return;

            // After the fifth star's timer ends, index 6 hands over to the pause.
            if(starIndex > 5) {
                animationHandle(view);
                return;
            }

            setStarsSelected(starIndex);

            if(starIndex == 0) {
                animationHand(true, view);
            } else {
                // Zero-distance translation: nothing moves. It only acts as a 200 ms timer before
                // the next star.
                TranslateAnimation animation =
                        new TranslateAnimation(
                                Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, 0);
                animation.setDuration(200);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        starIndex++;
                        animationStar(view);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                view.startAnimation(animation);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Another zero-distance timer, 1000 ms long. After it the pass restarts from all gray.
     */
    private void animationHandle(final View view) {
        if (view == null)
            return;
        if (!isAnimating)
            return;
        try {
            TranslateAnimation animation =
                    new TranslateAnimation(
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0);
            animation.setDuration(1000);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    starIndex = 0;
                    animationStar(view);

                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            view.startAnimation(animation);
        } catch (Exception e) {
        }
    }


    /**
     * The slide-in advances to star 1 and then starts the slide-out. The slide-out's end does
     * nothing.
     */
    private void animationHand(final boolean start, final View view ) {
        try {
            if (imgHand == null)
                return;
            if(!isAnimating)
                return;
            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.hand_slide_in);
            if(!start) {
                animation = AnimationUtils.loadAnimation(getContext(), R.anim.hand_slide_out);
            }
            animation.setDuration(300);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationEnd(Animation animation) {
                    if(start) {
                        starIndex++;
                        animationStar(view);
                        // Started right after the star step, so the hand leaves while star 1's
                        // timer runs.
                        animationHand(false, view);
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }

            });
            imgHand.startAnimation(animation);
        } catch (Exception e) {
        }
    }

    /**
     * Copies the drawable into an ARGB_8888 bitmap of the same size with only the top two corners
     * cut over radius px. Returns null on any exception or Error, such as running out of memory.
     */
    private static Bitmap createUpRoundConerImage(Context context, int res, float radius) {
        Bitmap output = null;
        try {
            Bitmap bitmap = BitmapUtils.drawableToBitmap(context.getResources().getDrawable(res));
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(output);

            Path path = new Path();

            // The path runs 1 px past the left and right edges so those sides are fully covered.
            // For a 200x100 bitmap and radius 10 it goes (-1,10) to (10,0), along to (190,0), to
            // (201,10), down to (201,100), then back to (-1,100).
            path.moveTo(-1, 0 + radius);
            path.quadTo(-1, 0 + radius, 0 + radius, 0);//点1和点2决定了弧度位置
            path.lineTo(bitmap.getWidth() - radius, 0);
            path.quadTo(bitmap.getWidth() - radius, 0, bitmap.getWidth() + 1, 0 + radius);
            path.lineTo(bitmap.getWidth() + 1, bitmap.getHeight());
            path.lineTo(-1, bitmap.getHeight());
            path.lineTo(-1, 0 + radius);
            path.close();
            canvas.drawPath(path, paint);//依然是干画一个一模一样的圆角区域吧
            // SRC_IN keeps the bitmap only where the path was painted; everything outside it stays
            // transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0, 0, paint);//将bitmap图片按照前面画好的圆角区域的样子画上

        } catch (Exception | Error e) {
            output = null;
        }
        return output;
    }
}
