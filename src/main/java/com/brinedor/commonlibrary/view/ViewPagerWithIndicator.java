/*
 * Wraps a ViewPager and a row of dot indicators in one LinearLayout, built from an inflated layout
 * and styled by XML attributes for dot drawables, dot size, row gravity and row margins. A
 * page-change listener added in the constructor marks the selected page's dot and then passes
 * every event on to an optional caller listener. initViewPager sets the adapter and that listener
 * and builds one dot per page from adapter.getCount() at that moment. The dot list and the
 * indicator row are kept in step, so a list index is also a page position.
 */
package com.brinedor.commonlibrary.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

/****************************************************************
 * 类描述 : 封装 ViewPager 与 指示器
 *
 ***************************************************************/
public class ViewPagerWithIndicator extends LinearLayout {
    /**
     * These values are matched against the indicator_gravity attribute and become START,
     * CENTER_HORIZONTAL or END on the dot row; the default is GRAVITY_RIGHT.
     */
    public static final int GRAVITY_LEFT = 0;
    public static final int GRAVITY_CENTER = 1;
    public static final int GRAVITY_RIGHT = 2;

    protected ViewPager mViewPager = null;
    protected LinearLayout mIndicatorsLayout = null;

    /**
     * Index i holds the dot for page i, and setCurSelIndicator relies on this when it highlights a
     * position.
     */
    private List<ImageView> mIndicatorViewList = new ArrayList<ImageView>();
    /**
     * May be null; it gets events only after the internal handling runs.
     */
    private ViewPager.OnPageChangeListener mViewPageChangeListener = null;

    protected Drawable mIndicatorDrawable = null;
    protected Drawable mIndicatorCheckedDrawable = null;

    /**
     * The constructor always overwrites these 10 px initial values, and uses 20 px when the
     * attribute is unset.
     */
    private int mIndicatorWidth = 10;      // unit px
    private int mIndicatorHeight = 10;     // unit px

    public ViewPagerWithIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerWithIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerWithIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources res = getResources();
        // The TypedArray must stay open until the last attribute read and is recycled just before
        // the layout params are applied.
        TypedArray typArray = context.obtainStyledAttributes(attrs, R.styleable.CusViewPager, defStyleAttr, 0);
        mIndicatorDrawable = typArray.getDrawable(R.styleable.CusViewPager_indicator);
        if( mIndicatorDrawable == null ) {
            mIndicatorDrawable = res.getDrawable(R.drawable.viewpager_indicator_shape);
        }
        mIndicatorCheckedDrawable = typArray.getDrawable(R.styleable.CusViewPager_indicator_checked);
        if( mIndicatorCheckedDrawable == null ) {
            mIndicatorCheckedDrawable = res.getDrawable(R.drawable.viewpager_indicator_checked_shape);
        }
        // getDimension returns pixels as a float, and the cast drops the fraction; for example
        // 12.7 px becomes 12.
        mIndicatorWidth = ( int )typArray.getDimension(R.styleable.CusViewPager_indicator_width, 20);
        mIndicatorHeight = ( int )typArray.getDimension(R.styleable.CusViewPager_indicator_height, 20);

        // attachToRoot is true, so the inflated children become children of this view, which lets
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.viewpager_layout, this, true);
        mViewPager = (ViewPager) findViewById(R.id.yf_viewpager);
        mIndicatorsLayout = (LinearLayout) findViewById(R.id.yf_viewpager_indicators);
        // gravity
        int indicatorGravity = typArray.getInt( R.styleable.CusViewPager_indicator_gravity, GRAVITY_RIGHT );
        // Any other value falls to default and keeps whatever gravity the inflated layout gave the
        // row.
        switch( indicatorGravity ) {
            case GRAVITY_LEFT:
                mIndicatorsLayout.setGravity(Gravity.START);
                break;
            case GRAVITY_CENTER:
                mIndicatorsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case GRAVITY_RIGHT:
                mIndicatorsLayout.setGravity(Gravity.END);
                break;
            default:
                break;
        }
        // margin
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mIndicatorsLayout.getLayoutParams();
        // margin top
        int margin = ( int )typArray.getDimension(R.styleable.CusViewPager_indicator_marginTop, -1);
        // The default -1 marks an absent attribute, and only positive values are applied, so a
        // margin of 0 leaves the inflated layout's margin unchanged.
        if( margin > 0) {
            layoutParams.topMargin = margin;
        }
        // margin bottom
        margin = ( int )typArray.getDimension(R.styleable.CusViewPager_indicator_marginBottom, -1);
        if( margin > 0) {
            layoutParams.bottomMargin = margin;
        }
        // margin left
        margin = ( int )typArray.getDimension(R.styleable.CusViewPager_indicator_marginLeft, -1);
        if( margin > 0) {
            layoutParams.leftMargin = margin;
        }
        // margin right
        margin = ( int )typArray.getDimension(R.styleable.CusViewPager_indicator_marginRight, -1);
        if( margin > 0) {
            layoutParams.rightMargin = margin;
        }
        typArray.recycle();
        // Setting the changed params again requests a new layout pass with the new margins.
        mIndicatorsLayout.setLayoutParams( layoutParams );

        // The listener is added before any adapter exists, so dot updates work for whichever
        // adapter is set later.
        __initViewPager();
    }

    private void __initViewPager()
    {
        mViewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if( mViewPageChangeListener != null )
                    mViewPageChangeListener.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if( mViewPageChangeListener != null )
                    mViewPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // The dots are updated first, so a caller listener already sees the new selection.
                setCurSelIndicator( position);
                if( mViewPageChangeListener != null )
                    mViewPageChangeListener.onPageSelected(position);
            }
        } );
    }

    /*
    * 设置指示器
    * */
    protected void setIndicatorCount( int count ) {
        // Views and list are cleared together to keep list indices aligned with pages.
        mIndicatorsLayout.removeAllViews();

        mIndicatorViewList.clear();

        LinearLayout.LayoutParams indicatorParam = new LinearLayout.LayoutParams( mIndicatorWidth, mIndicatorHeight );
        // One LayoutParams instance with a fixed 10 px margin on each side is shared by every dot.
        indicatorParam.setMargins( 10, 10, 10, 10 );

        for( int i = 0; i < count; ++i ) {
            ImageView indicatorView = new ImageView( getContext() );
            indicatorView.setImageDrawable( mIndicatorDrawable );
            mIndicatorViewList.add(indicatorView);
            mIndicatorsLayout.addView(indicatorView, indicatorParam);
        }

        // Page 0 is always marked, whatever page the pager shows; with a count of 0 the row stays
        // empty.
        setCurSelIndicator(0);
    }

    /*
        设置适配器和页面切换监听
    * */
    public void initViewPager(PagerAdapter adapter, ViewPager.OnPageChangeListener listener ) {
        mViewPager.setAdapter(adapter);
        mViewPageChangeListener = listener;
        // A null adapter leaves the previous dots in place.
        if( adapter != null ) {
            setIndicatorCount(adapter.getCount());
        }
    }

    /*
    *  设置焦点
    * */
    private void setCurSelIndicator( int pos ) {
        // A position outside 0..size-1, for example -1, leaves every dot unchecked.
        for( int i = 0; i < mIndicatorViewList.size(); ++i ) {
            if( i == pos ) {
                mIndicatorViewList.get(i).setImageDrawable( mIndicatorCheckedDrawable );
            } else {
                mIndicatorViewList.get(i).setImageDrawable( mIndicatorDrawable );
            }
        }
        mIndicatorsLayout.invalidate();     // 重绘指示器
        // The cast expects the dot row's parent in the inflated layout to be a LinearLayout.
        LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams)mIndicatorsLayout.getLayoutParams();
        // 重新设置布局参数以触发重新布局
        mIndicatorsLayout.setLayoutParams( layoutParams );
    }
}
