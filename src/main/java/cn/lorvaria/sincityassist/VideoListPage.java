/*
 * Shows one category's articles in a grid that loads more pages as the user scrolls, with a search
 * box that hands off to SearchPage. onCreate reads the category id from the intent, builds the
 * views and fires the page-1 request through initData. That response goes to setAdapter, while the
 * scroll listener asks for later pages once the grid's end is reached. Each response wraps its UI
 * work in a HandlerMission and sends it to the handler built on the main looper. The item list,
 * the page counter and the flags canLoadMore and next are shared by both paths and decide whether
 * another request may start.
 */
package cn.lorvaria.sincityassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.sincityassist.adapter.VideosAdapter;
import cn.lorvaria.sincityassist.data.NewsRaiders;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.sincityassist.util.AppManager;
import cn.lorvaria.sincityassist.util.MessageHandler;
import cn.lorvaria.sincityassist.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListPage extends Activity {


    /**
     * Created on the first successful page-1 response only, so it stays null until then; the
     * paging path calls notifyDataSetChanged on it.
     */
    private VideosAdapter tongyongAdapter;
    /**
     * Category id from the "sid" extra, sent as typeid in both list URLs and passed on to
     * SearchPage; it is 0 when the extra is absent.
     */
    private int sid;
    private RelativeLayout loadMoreView;
    private GridView gridView;
    private Handler messageHandler;
    private RequestQueue mQueue;
    private ImageView ivBack;
    /**
     * Cleared while a page request is in flight and set back on success or failure, so repeated
     * scroll events at the grid's end start at most one request at a time.
     */
    private boolean canLoadMore = true;

    private List<NewsRaiders> tongyongList;
    private RelativeLayout noResult;
    private View loadingTishi;
    /**
     * The server's "next" flag from the latest response; paging stops once it is false.
     */
    private boolean next = true;
    private EditText searched;
    private Button btn_search;
    private RelativeLayout rl_content;
    private ImageView cancle;
    private String title;
    /**
     * Number of the last page requested; page 1 comes from initData, so the first scroll-triggered
     * request uses page 2.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videos_list);
        // Every response path sends its UI work to this handler, so it must exist before any
        // request is queued.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        tongyongList = new ArrayList<>();
        // "sid" and "title" are only read when extras exist; otherwise sid keeps 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sid = bundle.getInt("sid");
            title = bundle.getString("title");
        }
        // initView must run before initClick and the scroll listener below, which attach to the
        // views it looks up; initData("") asks for page 1 with an empty keyword.
        initView();
        initData("");
        initClick();
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs on a scroll-state change while the last position is visible. For example,
                // with 20 items loaded getCount() is 20 and position 19 must be on screen.
                // canLoadMore false means a request is pending, and next false means the server
                // reported no more pages.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && canLoadMore && next) {
                    // Cleared before the request is queued, so a state change that arrives before
                    // the response does not queue the same page again.
                    canLoadMore = false;
                    pageNo++;
                    // Unlike initData's URL, this one carries no keyword parameter.
                    String url = "http://zhushouapi.example/index.php?m=Article&a=lists&pageSize=20&typeid=" + sid + "&page=" + pageNo;
                    JsonObjectRequest jor = new JsonObjectRequest(url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(final JSONObject response) {
                                    try {
                                        // Read before the mission is posted so exec sees the
                                        // current value; if the key is missing, the JSONException
                                        // is caught and the previous value stays.
                                        next = response.getBoolean("next");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    Message message = Message.obtain();
                                    message.obj = new MessageHandler.HandlerMission() {
                                        @Override
                                        public void exec() {
                                            // New items are appended after those already shown;
                                            // the footer is hidden once the server says this was
                                            // the last page.
                                            tongyongList.addAll(NetAddress.getTujianData(response));
                                            if (!next) {
                                                loadMoreView.setVisibility(View.GONE);
                                            }
                                            tongyongAdapter.notifyDataSetChanged();
                                            // Reset only inside exec, after the grid has been
                                            // updated, so no further page is requested before
                                            // these items are added.
                                            canLoadMore = true;
                                        }
                                    };
                                    messageHandler.sendMessage(message);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The failed page is asked for again at the next end of the grid.
                            pageNo--;
                            canLoadMore = true;
                            errorLogView();
                        }
                    }) {
                        // Initial timeout 2 * 1000 = 2000 ms, up to 10 retries, backoff
                        // multiplier 1.0. The error listener only runs after the retries are
                        // used up, which the one policy counts.
                        RetryPolicy retryPolicy = new DefaultRetryPolicy(2 * 1000
                                , 10, 1.0f);

                        @Override
                        public RetryPolicy getRetryPolicy() {
                            return retryPolicy;
                        }
                    };
                    // Lets Volley keep the response in its cache for this URL.
                    jor.setShouldCache(true);
                    mQueue.add(jor);
                }
            }
        });
        AppManager.getAppManager().addActivity(this);
    }

    private void initView() {
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
        gridView = (GridView) findViewById(R.id.grid_tongyong);
        noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
        loadingTishi = findViewById(R.id.loading_tishi);
        ivBack = (ImageView) findViewById(R.id.btn_back);
        btn_search = (Button) findViewById(R.id.btn_search);
        searched = (EditText) findViewById(R.id.searched);
        cancle = (ImageView) findViewById(R.id.cancle);

    }

    /**
     * Shared failure path for both the first load and paging. It hides the loading hint on the main
     * thread, and shows the no-result layout when the grid has no items.
     */
    public void errorLogView() {
        Message message = Message.obtain();
        message.obj = new MessageHandler.HandlerMission() {
            @Override
            public void exec() {
                loadingTishi.setVisibility(View.GONE);
                if (tongyongList.isEmpty()) {
                    noResult.setVisibility(View.VISIBLE);
                }
            }
        };
        messageHandler.sendMessage(message);
    }

    private void initClick() {
        // A touch-down on the content area or the grid closes the soft keyboard; returning false
        // leaves the event to the view's own handling, so scrolling and item taps still work.
        rl_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideInputMethod();
                }
                return false;
            }
        });
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideInputMethod();
                }
                return false;
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Empties both the text and the hint of the search field.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searched.setText("");
                searched.setHint("");
            }
        });
        // The button, the field gaining focus and a tap on the field all start SearchPage with
        // this category's id as "typeid" and the literal "type" value "typeid"; the search itself
        // is done there.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(VideoListPage.this, SearchPage.class);
                intent.putExtra("typeid", sid);
                intent.putExtra("type", "typeid");
                startActivity(intent);
            }
        });
        searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus the field is made non-focusable and then focusable in touch
                // mode again before SearchPage starts.
                if (hasFocus) {
                    searched.setFocusable(false);
                    searched.setFocusableInTouchMode(true);
                    Intent intent = new Intent(VideoListPage.this, SearchPage.class);
                    intent.putExtra("typeid", sid);
                    intent.putExtra("type", "typeid");
                    startActivity(intent);
                }
            }
        });
        searched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoListPage.this, SearchPage.class);
                intent.putExtra("typeid", sid);
                intent.putExtra("type", "typeid");
                startActivity(intent);
            }
        });
    }

    /**
     * Returns the keyword URL-encoded as UTF-8, for example "a b" becomes "a+b"; on
     * UnsupportedEncodingException it returns the empty string it started with.
     */
    private String initEncode(String keyword) {
        String keywordEncode = "";
        try {
            keywordEncode = URLEncoder.encode(keyword, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            Log.e("", "");
        }
        return keywordEncode;

    }

    /**
     * hideSoftInputFromWindow needs a window token, so nothing is done when no view holds focus;
     * HIDE_NOT_ALWAYS leaves open a keyboard the user opened explicitly.
     */
    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Requests page 1 for category sid. The keyword is inserted into the URL as given, without
     * encoding.
     */
    public void initData(String keyword) {
        String url = "http://zhushouapi.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=" + sid + "&keyword=" + keyword;
        JsonObjectRequest jor = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        setAdapter(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorLogView();
            }
        }) {
            // Same 2000 ms, 10-retry policy as the paging request.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(2 * 1000
                    , 10, 1.0f);

            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        jor.setShouldCache(true);
        mQueue.add(jor);
    }

    /**
     * Handles initData's response: it reads the paging flag on the calling thread, then posts the
     * list and view updates as one mission.
     */
    private void setAdapter(final JSONObject response) {

        try {
            // As in paging, a missing "next" key leaves the previous value.
            next = response.getBoolean("next");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message message = Message.obtain();
        message.obj = new MessageHandler.HandlerMission() {
            @Override
            public void exec() {
                tongyongList.addAll(NetAddress.getTujianData(response));
                // The first response creates the adapter over tongyongList and makes the grid
                // visible; later calls only refresh it.
                if (tongyongAdapter == null) {
                    tongyongAdapter = new VideosAdapter(VideoListPage.this, tongyongList, gridView);
                    gridView.setAdapter(tongyongAdapter);
                    gridView.setVisibility(View.VISIBLE);
                } else {
                    tongyongAdapter.notifyDataSetChanged();
                }
                // This method only ever shows the footer; the paging path hides it when next turns
                // false.
                if (next) {
                    loadMoreView.setVisibility(View.VISIBLE);
                }
                // A non-empty result scrolls back to the top and clears both hints; an empty one
                // shows the no-result layout, and loadingTishi is hidden in either case.
                if (!tongyongAdapter.isEmpty()) {
                    gridView.smoothScrollToPosition(0);
                    loadingTishi.setVisibility(View.GONE);
                    noResult.setVisibility(View.GONE);
                } else {
                    noResult.setVisibility(View.VISIBLE);
                    loadingTishi.setVisibility(View.GONE);
                }

            }
        };
        messageHandler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call at the end of onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume, so the end and start records match.
        MobclickAgent.onPageEnd("VideoListPage");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoListPage");
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

}
