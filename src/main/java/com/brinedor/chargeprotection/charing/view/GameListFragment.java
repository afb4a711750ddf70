/*
 * Shows a vertical list of games, store entries and native ad rows, each row's kind taken from its
 * GameConfig type. The view marks the fragment ready in onViewCreated, and each later visible hint
 * calls requestGameData. That call builds the adapter from the cached list once per view, then
 * fetches remote data at most until one non-empty result arrives. Two ad layouts held by the
 * fragment are created once per ad index and moved into whichever row binds them. One spring,
 * shared by all rows, scales the row view touched last.
 */
package com.brinedor.chargeprotection.charing.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.brinedor.adloadhelper.ads.NativeAdViewLayout;
import com.brinedor.chargeprotection.ChargeLockUtil;
import com.brinedor.chargeprotection.R;
import com.brinedor.chargeprotection.charing.AdInGameList;
import com.brinedor.chargeprotection.charing.MarketHolderForGameList;
import com.brinedor.chargeprotection.charing.games.base.GameConfig;
import com.brinedor.chargeprotection.charing.games.base.GamesDataManager;
import com.brinedor.chargeprotection.charing.games.base.GoRunSpaceItemDecoration;
import com.brinedor.chargeprotection.charing.games.holder.AbsWeatherItemHolder;
import com.brinedor.chargeprotection.charing.games.holder.AdBannerHolderForGameList;
import com.brinedor.chargeprotection.utils.NetWorkUtils;

import java.util.List;

import com.squareup.picasso.Picasso;

import unnamed.DensityUtils;

public class GameListFragment extends Fragment {


    /**
     * Found in onCreateView or looked up in requestGameData, and set to null in onDestroyView so
     * each new view's list is used.
     */
    RecyclerView recyclerView;
    View progressBar;

    GameListAdapter adapter;

    /**
     * Slots for ad index 1 and 2; they outlive row recycling and, unlike the adapter, outlive
     * onDestroyView too.
     */
    private NativeAdViewLayout mNativeAdViewLayout1;
    private NativeAdViewLayout mNativeAdViewLayout2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_list, container, false);
        progressBar = view.findViewById(R.id.progress);
        // Because onDestroyView nulls the field, this lookup runs for every newly created view.
        if (recyclerView == null) {
            recyclerView = view.findViewById(R.id.recycler_view);
        }
        ChargeLockUtil.log("充电锁屏 --- 展示小游戏列表");
        return view;
    }

    public static GameListFragment newInstance() {
        return new GameListFragment();
    }

    private boolean hasLoadingData = false;
    private boolean hasRequestData = false;
    private boolean isGameInsertAdExits = false;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the listener is cleared here; the layouts themselves stay referenced by the fields
        // until the fragment goes away.
        if (mNativeAdViewLayout1 != null) {
            mNativeAdViewLayout1.setIAdViewCallBackListener(null);
        }
        if (mNativeAdViewLayout2 != null) {
            mNativeAdViewLayout2.setIAdViewCallBackListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        // clear() empties the list in place before the reference is dropped, so the next
        // requestGameData builds a fresh adapter for the new RecyclerView; resetting the flags
        // lets that view fetch again.
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        isInited = false;
        hasLoadingData = false;
        hasRequestData = false;
        // the next view brings its own list
        recyclerView = null;
        super.onDestroyView();
    }
    private GamesDataManager gamesDataManager;



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requestGameData calls getView(), so the visible hint only triggers it after this point;
        // a hint that arrives before the view exists does nothing.
        isInited = true;
    }


    private String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so the manager survives view recreation while the
        // adapter does not.
        gamesDataManager = new GamesDataManager(getContext());
    }

    public void requestGameData() {
        if (recyclerView == null) {
            recyclerView = getView().findViewById(R.id.recycler_view);
        }
        if (adapter == null) {
            // The cached list shows at once while the remote request runs; the decoration is added
            // only here, so one new view never gets it twice. 10 dp is converted to pixels for the
            // current density.
            List<GameConfig> games = gamesDataManager.loadCache(getContext());
            adapter = new GameListAdapter(getContext(), games);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            GoRunSpaceItemDecoration itemDecoration = new GoRunSpaceItemDecoration(DensityUtils.dip2px(getContext(), 10));
            recyclerView.addItemDecoration(itemDecoration);
        }

        // hasLoadingData blocks a second request while one is pending, and hasRequestData blocks
        // refetching after a non-empty result. Without network no request is made, and the next
        // visible call tries again.
        if (!hasLoadingData && !hasRequestData) {
            if (NetWorkUtils.isNetWorkAvailable(getContext())) {
                hasLoadingData = true;
                //发送网络请求
                gamesDataManager.getData(new GamesDataManager.DataCallBack() {
                    @Override
                    public void onLoad(List<GameConfig> games) {
                        // The pending flag is cleared before any other step, so a failed or empty
                        // result still allows a retry. A null or empty result keeps the cached
                        // rows and leaves the progress view visible. If the view was destroyed
                        // while the request ran, adapter is null; the exception that follows is
                        // caught and printed.
                        hasLoadingData = false;
                        try {
                            if (games != null && !games.isEmpty()) {
                                hasRequestData = true;
                                adapter.setGames(games);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                hasRequestData = false;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private boolean isInited = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a switch to visible acts; hiding the page leaves data and flags unchanged.
        if (isVisibleToUser) {
            if (isInited) {
                requestGameData();
                if (adapter != null) {
                }
            } else {
                if (adapter != null) {
                }
            }


        }
    }

    /**
     * Opens the detail screen for the tapped game and logs its name; a null item does nothing.
     */
    void showGame(GameConfig item) {
        if (item != null) {
            GameDetailActivity.start(getActivity(), item);
            ChargeLockUtil.log("充电锁屏 --- 进入小游戏", "游戏", item.getName());
        }
    }

    /**
     * Row kinds come from GameConfig.getType(). An unknown type still gets a GameHolder in
     * onCreateViewHolder, but onBindViewHolder binds nothing for it.
     */
    class GameListAdapter extends RecyclerView.Adapter<AbsWeatherItemHolder> {

        private Context context;
        private LayoutInflater inflater;
        private List<GameConfig> games;
        public static final int ITEM_TYPE_GAME = 1;
        public static final int ITEM_TYPE_MARKET = 2;
        public static final int ITEM_TYPE_AD = 3;

        private View onTouchView;
        /**
         * Peak value of the spring. The spring moves between 0 and this value, and the view's
         * scale is value × 0.3 + 1, so a row rests at 1.0 and reaches 0.3 × 0.3 + 1 = 1.09 when
         * fully pressed.
         */
        private float scaleValue = 0.3f;
        private Spring spring;

        private SimpleSpringListener simpleSpringListener = new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(Spring spring) {
                if (onTouchView != null) {
                    // Maps the spring's current value to a scale factor; e.g. halfway, at 0.15,
                    // the scale is 1.045.
                    float mappedValue = (float) spring.getCurrentValue() * scaleValue + 1.0f;
                    onTouchView.setScaleX(mappedValue);
                    onTouchView.setScaleY(mappedValue);
                }
            }
        };

        private GameListAdapter(Context context, List<GameConfig> games) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.games = games;
            notifyDataSetChanged();
            // One spring serves every row. onTouchView is replaced on each touch, so updates only
            // reach the view touched last.
            this.spring = (SpringSystem.create()).createSpring();
            this.spring.addListener(this.simpleSpringListener);
        }

        @Override
        public AbsWeatherItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AbsWeatherItemHolder holder = null;
            switch (viewType) {
                case ITEM_TYPE_GAME:
                default:
                    holder = new GameHolder(inflater.inflate(R.layout.item_game_view, parent, false));
                    break;
                case ITEM_TYPE_MARKET:
                    holder = new MarketHolderForGameList(inflater.inflate(R.layout.item_game_view_market, parent, false));
                    break;
                case ITEM_TYPE_AD:
                    holder = new AdBannerHolderForGameList(inflater.inflate(R.layout.holder_ad_banner_forgamelist, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(AbsWeatherItemHolder holder, int position) {
            switch (getItemViewType(position)) {
                case ITEM_TYPE_GAME:
                    onBindGameHolder((GameHolder) holder, position);
                    break;
                case ITEM_TYPE_MARKET:
                    onBindMarketHolder((MarketHolderForGameList) holder, position);
                    break;
                case ITEM_TYPE_AD:
                    onBindAdHolder((AdBannerHolderForGameList) holder, position);
                    break;
                default:
            }
        }

        private void onBindAdHolder(AdBannerHolderForGameList holder, int position) {
            // The ad comes from the row's config; it can be null (no ad id, or an index other than
            // 1 or 2), and then the row stays empty.
            NativeAdViewLayout nativeAdView = getAdByAdIndex(games.get(position));
            if (nativeAdView != null) {
                // A View can have only one parent, so the shared ad layout is taken out of the row
                // it was last placed in before it is added here.
                ViewGroup parent = (ViewGroup) nativeAdView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                // a recycled row may still hold the other slot's ad
                holder.adContainer.removeAllViews();
                holder.adContainer.addView(nativeAdView);
            }

        }


        @Override
        public int getItemCount() {
            // A null or empty list gives zero rows.
            return games == null || games.isEmpty() ? 0 : games.size();
        }

        class GameHolder extends AbsWeatherItemHolder {

            ImageView imageView;

            public GameHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.img);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type is read straight from the config at that position, so it must be one of the
            // three constants to be bound.
            return games.get(position).getType();
        }

        protected void destroy() {
            this.context = null;
        }


        /**
         * Replaces the list reference and rebinds every row.
         */
        public void setGames(List<GameConfig> games) {
            this.games = games;
            notifyDataSetChanged();
        }

        /**
         * Empties the current list object in place; an exception, such as from a list that cannot
         * be changed, is printed and the adapter is still notified.
         */
        public void clear() {
            try {
                if (games != null) {
                    games.clear();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        private void onBindGameHolder(GameHolder holder, final int position) {
            // Loads the icon with the application context, sized to the ImageView, with a
            // translucent placeholder shown until the image arrives.
            Picasso.with(ChargeLockUtil.getApplication())
                    .load(games.get(getItemPosition(position)).getIconRec())
                    .placeholder(R.color.transparent_black_20)
                    .fit()
                    .into(holder.imageView);

            // The click reads the game at the position captured at bind time.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showGame(games.get(getItemPosition(position)));
                }
            });

            addScaleAnim(holder.imageView);
        }


        private void onBindMarketHolder(MarketHolderForGameList holder, int position) {
            if (holder.getContextView() != null) {
                addScaleAnim(holder.getContextView());
            }
            // Store rows get the press animation on their content view when one exists, then bind
            // the whole config.
            holder.bindData(games.get(position));
        }

        private void addScaleAnim(View view) {

            // The listener returns false, so the touch is not consumed and the click listener
            // still fires. Down pushes the spring toward scaleValue, up or cancel brings it back
            // to 0, and moves are ignored.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        onTouchView = v;
                        if (spring != null) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    //手指接触屏幕
                                    spring.setEndValue(scaleValue);
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    //手指离开屏幕
                                    spring.setEndValue(0);
                                    break;
                                default:
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                }
            });
        }

        //列表位置与 games 中的位置一一对应
        private int getItemPosition(int itemPosition) {
            return itemPosition;
        }

        @Override
        public void onViewAttachedToWindow(AbsWeatherItemHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Each holder learns whether its row is on screen; the detach callback below sets it
            // back to false.
            holder.setAttached(true);
        }

        @Override
        public void onViewDetachedFromWindow(AbsWeatherItemHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.setAttached(false);

        }


        /**
         * An empty ad id returns null. Index 1 or 2 picks its own slot: the first call builds the
         * layout with the application context and this row's ad id, and later calls refresh it
         * with updateNativeAd, so a slot keeps the ad id it was built with. Any other index
         * returns null.
         */
        private NativeAdViewLayout getAdByAdIndex(GameConfig game) {
            NativeAdViewLayout nativeAdView = null;
            String adId = game.getAdId();
            if (!TextUtils.isEmpty(adId)) {
                int adIndex = game.getAdIndex();
                switch (adIndex) {
                    case 1:
                        if (mNativeAdViewLayout1 == null) {
                            mNativeAdViewLayout1 = new NativeAdViewLayout(getContext().getApplicationContext(), new AdInGameList(getContext().getApplicationContext()), adId, true);
                        } else {
                            mNativeAdViewLayout1.updateNativeAd();
                        }
                        nativeAdView = mNativeAdViewLayout1;
                        break;

                    case 2:
                        if (mNativeAdViewLayout2 == null) {
                            mNativeAdViewLayout2 = new NativeAdViewLayout(getContext().getApplicationContext(), new AdInGameList(getContext().getApplicationContext()), adId, true);
                        } else {
                            mNativeAdViewLayout2.updateNativeAd();
                        }
                        nativeAdView = mNativeAdViewLayout2;
                        break;
                }


            }
            return nativeAdView;

        }
    }


}
