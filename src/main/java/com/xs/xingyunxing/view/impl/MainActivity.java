/*
 * Runs the bookshelf home screen: a refreshable list of shelf books filled by a ShelfPresenter,
 * toolbar buttons that open other screens or a popup menu, and an action sheet that can switch a
 * bound MusicService on or off. bindView needs the adapter that initData builds, because it
 * attaches that adapter to the list, and bindEvent then sets listeners on the views that bindView
 * looked up. The "isOpen" entry in the "setting" preferences is the shared music switch: it
 * decides binding at startup, which toggle the sheet offers, and whether onDestroy unbinds. String
 * events from EventBus switch between the list and the empty view or close the app. A background
 * request may also open SkipActivity with a URL taken from remote config.
 */
package com.xs.xingyunxing.view.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.xs.basemvplib.IPresenter;
import com.xs.xingyunxing.DataCache;
import com.xs.xingyunxing.MusicService;
import com.xs.xingyunxing.R;
import com.xs.xingyunxing.SkipActivity;
import com.xs.xingyunxing.base.MBaseActivity;
import com.xs.xingyunxing.bean.BookShelfBean;
import com.xs.xingyunxing.presenter.ShelfPresenter;
import com.xs.xingyunxing.presenter.impl.ShelfPresenterImpl;
import com.xs.xingyunxing.view.ShelfView;
import com.xs.xingyunxing.view.popupwindow.MenuPopupWindow;
import com.xs.xingyunxing.view.adapter.BookShelfAdapter;
import com.xs.xingyunxing.widget.refreshview.OnRefreshWithProgressListener;
import com.xs.xingyunxing.widget.refreshview.RefreshRecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.List;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends MBaseActivity implements ShelfView {
    private ImageView logoView;
    private ImageButton settingsButton;
    private ImageButton libraryButton;
    private ImageButton addButton;
    private ImageButton downloadButton;
    private RefreshRecyclerView shelfRecyclerView;
    private BookShelfAdapter bookShelfAdapter;
    private FrameLayout warnLayout;
    private ImageView warnCloseView;
    private MenuPopupWindow menuPopup;
    private LinearLayout emptyView;
    /**
     * Preferences file "setting"; its "isOpen" entry counts as "true" when absent and is read at
     * startup, when the add sheet opens, and in onDestroy to decide music binding.
     */
    public SharedPreferences settings = null;
    /**
     * Taken fresh each time the add sheet opens; the music toggle buttons write "isOpen" through
     * it and commit synchronously.
     */
    public SharedPreferences.Editor settingsEditor = null;
    /**
     * Holds the service only while it is connected; it is null before the first connection and
     * after an unexpected disconnect.
     */
    private MusicService musicService;
    /**
     * A new instance is created for each bind, and that same instance is what unbindService
     * receives later.
     */
    public MusicConnection connection;
    /**
     * Reused for every bind; its target class is set to MusicService just before each bindService
     * call.
     */
    public Intent musicIntent = new Intent();



    @Override
    protected IPresenter createPresenter() {
        // Delegates to newShelfPresenter, which a subclass can override; the casts to
        // ShelfPresenter in this class rely on the result being one.
        return newShelfPresenter();
    }

    protected ShelfPresenter newShelfPresenter() {
        return new ShelfPresenterImpl();
    }

    @Override
    protected void onCreateActivity() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initData() {
        // 初始化adapter
        bookShelfAdapter = new BookShelfAdapter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void bindView() {
        // Registered here and unregistered in onDestroy, so onEvent receives posted strings only
        // while this activity exists.
        EventBus.getDefault().register(this);
        // The remote config request runs on its own thread, so view setup continues without
        // waiting for it.
        checkUpdate();
        menuPopup = new MenuPopupWindow(this);
        settings = getSharedPreferences("setting", MODE_PRIVATE);
        // A missing "isOpen" counts as "true", so music is bound on first launch; BIND_AUTO_CREATE
        // creates the service if it is not already running.
        if (settings.getString("isOpen", "true").equals("true")) {
            musicIntent.setClass(this, MusicService.class);
            connection = new MusicConnection();
            bindService(musicIntent, connection, Context.BIND_AUTO_CREATE);
        }
        logoView = findViewById(R.id.iv_logo);
        shelfRecyclerView = findViewById(R.id.rf_rv_shelf);
        emptyView = findViewById(android.R.id.empty);
        settingsButton = findViewById(R.id.ib_settings);
        libraryButton = findViewById(R.id.ib_library);
        addButton = findViewById(R.id.ib_add);
        downloadButton = findViewById(R.id.ib_download);
        // The adapter must already exist from initData; attaching it here gives the list its data
        // source before any books arrive.
        shelfRecyclerView.setRefreshRecyclerViewAdapter(bookShelfAdapter, new LinearLayoutManager(this));
        warnLayout = findViewById(R.id.fl_warn);
        warnCloseView = findViewById(R.id.iv_warn_close);
    }

    @Override
    protected void bindEvent() {
        initRefreshListener();
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.showAsDropDown(downloadButton);
            }
        });
        libraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityByAnim(new Intent(MainActivity.this, LibraryActivity.class), 0, 0);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PromptDialog dialog = new PromptDialog(MainActivity.this);
                dialog.getDefaultBuilder().a(0).b(0);
                PromptButton canc = new PromptButton("取消", null);
                canc.a(Color.parseColor("#0076ff"));
                // One editor per opening of the sheet; the toggle buttons below write through it.
                settingsEditor = settings.edit();
                // The toggle shown depends on the stored state when the sheet opens: "音乐：关" while
                // music is on, "音乐：开" while it is off. The other buttons are identical in both
                // branches.
                if(settings.getString("isOpen","true").equals("true")){
                    dialog.showAlertSheet("", true, canc, new PromptButton("版本更新",new PromptButtonListener(){
                        @Override
                        public void onClick(PromptButton button){
                            // Only shows a fixed toast; no version request is made.
                            Toast.makeText(MainActivity.this,"当前已是最新版本",Toast.LENGTH_SHORT).show();
                        }
                    }), new PromptButton("音乐：关", new PromptButtonListener(){
                        @Override
                        public void onClick(PromptButton button){
                            // Storing "false" before unbinding means onDestroy, which checks the
                            // same key, will not unbind a second time.
                            settingsEditor.putString("isOpen","false");
                            settingsEditor.commit();
                            unbindService(connection);
                        }
                    }), new PromptButton("添加书籍", new PromptButtonListener(){
                        @Override
                        public void onClick(PromptButton button){
                            startActivityByAnim(new Intent(MainActivity.this, ImportBookActivity.class),0, 0);
                        }
                    }));
                }else {
                    dialog.showAlertSheet("", true, canc, new PromptButton("版本更新",new PromptButtonListener(){
                        @Override
                        public void onClick(PromptButton button){
                            Toast.makeText(MainActivity.this,"当前已是最新版本",Toast.LENGTH_SHORT).show();
                        }
                    }), new PromptButton("音乐：开", new PromptButtonListener(){
                        @Override
                        public void onClick(PromptButton button){
                            // Storing "true" makes onDestroy unbind this new connection later.
                            settingsEditor.putString("isOpen","true");
                            settingsEditor.commit();
                            musicIntent.setClass(MainActivity.this, MusicService.class);
                            connection = new MusicConnection();
                            bindService(musicIntent, connection, Context.BIND_AUTO_CREATE);
                        }
                    }), new PromptButton("添加书籍", new PromptButtonListener(){
                        @Override
                        public void onClick(PromptButton button){
                            startActivityByAnim(new Intent(MainActivity.this, ImportBookActivity.class), 0, 0);
                        }
                    }));
                }
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.popu_layout, null, false);
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityByAnim(new Intent(MainActivity.this,ImportBookActivity.class),0,0);
            }
        });
        bookShelfAdapter.setItemClickListener(new BookShelfAdapter.ItemClickListener() {
            @Override
            public void onClick(BookShelfBean bean,int position){
                // The book reaches ReadBookActivity through DataCache, not the intent: the current
                // time in milliseconds, as a decimal string, is the cache key, sent as "data_key"
                // so the receiving screen can look it up.
                Intent intent = new Intent(MainActivity.this, ReadBookActivity.class);
                intent.putExtra("from",1);
                String key = String.valueOf(System.currentTimeMillis());
                intent.putExtra("data_key",key);
                try {
                    // A clone is cached. If clone throws CloneNotSupportedException, the original
                    // bean is cached instead so the reader still opens.
                    DataCache.getInstance().putData(key,bean.clone());
                } catch (CloneNotSupportedException e) {
                    DataCache.getInstance().putData(key,bean);
                    e.printStackTrace();
                }
                startActivityByAnim(intent, android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onDetailClick(View v,BookShelfBean bean,int position) {
                Intent intent = new Intent(MainActivity.this, BookDetailActivity.class);
                intent.putExtra("from",1);
                String key = String.valueOf(System.currentTimeMillis());
                intent.putExtra("data_key",key);
                // Unlike the read path, the detail screen gets the original bean, not a clone.
                DataCache.getInstance().putData(key,bean);
                // The tapped view v is the shared element, named "img_cover", for the transition
                // into the detail screen.
                startActivityBySharedElement(intent, v, "img_cover", android.R.anim.fade_in, android.R.anim.fade_out);
            }

        });
        warnCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the warning banner only for this activity instance; nothing is stored, so
                // it reappears next time.
                warnLayout.setVisibility(View.GONE);
            }
        });


    }

    /**
     * 初始化刷新监听器
     */
    private void initRefreshListener() {
        // The progress bar's maximum is the current book count. A pull starts a presenter query
        // with true, while firstRequest's initial load passes false.
        shelfRecyclerView.setBaseRefreshListener(new OnRefreshWithProgressListener() {
            @Override
            public int getMaxProgress() {
                return bookShelfAdapter.getBooks().size();
            }

            @Override
            public void startRefresh() {
                ((ShelfPresenter) presenter).queryBookShelf(true);
            }
        });
    }

    @Override
    protected void firstRequest() {
        ((ShelfPresenter) presenter).queryBookShelf(false);
    }

    @Override
    public void showBooks(List<BookShelfBean> books) {
        bookShelfAdapter.setBooks(books);
    }

    @Override
    public void startRefresh() {
        shelfRecyclerView.startRefresh();
    }

    @Override
    public void finishRefresh() {
        shelfRecyclerView.finishRefresh(false, true);
    }

    @Override
    public void showError(String error) {
        // Ends any running refresh before the toast, so an error never leaves the list stuck in
        // its refreshing state.
        finishRefresh();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void increaseProgress() {
        // Each call advances the bar one step; with a maximum of 5, five calls fill it.
        shelfRecyclerView.getRpb().setDurProgress(shelfRecyclerView.getRpb().getDurProgress() + 1);
    }

    @Override
    public void setMaxProgress(int maxProgress) {
        shelfRecyclerView.getRpb().setMaxProgress(maxProgress);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the default back handling never finishes the
        // screen; exitApp decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event){
        // "close" ends the screen and the process; "1" shows the empty view in place of the list;
        // any other string shows the list. ThreadMode.MAIN is needed because these branches change
        // views.
        if(event.equals("close")){
            finish();
            System.exit(0);
        } else if (event.equals("1")){
            shelfRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            shelfRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard keeps unregister from being called for a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        menuPopup.release();
        // Unbinds only when "isOpen" is "true", which matches the cases where startup or the
        // toggle made a bind.
        if (settings.getString("isOpen", "true").equals("true")) {
            unbindService(connection);
        }
    }


    /**
     * Starts at 0, so the first back press always shows the hint.
     */
    private long lastBackPressTime = 0;
    public void exitApp() {
        // Two presses within 2000 ms exit. A first press at time t stores t and shows the hint. A
        // second press at t+1500 gives 1500, which is not above 2000, so finish and System.exit(0)
        // run. A second press at t+2500 only shows the hint again and stores the new time.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * 拉取初始化配置，需要时跳转到配置中的页面
     */
    public void checkUpdate() {
        // execute() blocks until the response arrives, so the call runs on a new thread rather
        // than the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建okHttpClient对象
                    OkHttpClient okHttpClient = new OkHttpClient();
                    //创建一个Request
                    Request request = new Request.Builder()
                            .url("https://www.init-server.example/back/get_init_data.php?type=android&appid=YOUR_APP_ID")
                            .build();
                    Response response = okHttpClient.newCall(request).execute();
                    // Only a successful response is parsed. Any exception, whether from the
                    // network, JSON parsing or a cast, is caught below and printed, so a failure
                    // leaves the screen unchanged.
                    if (response.isSuccessful()) {
                        //回调的方法执行在子线程。
                        String body = response.body().string();
                        JSONObject item = new JSONObject(body);
                        // The "data" field is Base64 text whose decoded form is itself JSON
                        // carrying "show_url" and "url".
                        String data = (String) item.get("data");
                        //base64解码
                        String json = decodeBase64(data, "UTF-8");
                        // 将字符串转换为 JSON 对象
                        JSONObject jsonObject = new JSONObject(json);
                        String showUrl = (String) jsonObject.get("show_url");
                        String url = (String) jsonObject.get("url");
                        // Only the exact string "1" opens SkipActivity with the url; any other
                        // value does nothing.
                        if (showUrl.equals("1")) {
                            Intent intent = new Intent(MainActivity.this, SkipActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    }
                    // Runs for unsuccessful responses too, releasing the connection.
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * base64解码
     */
    private String decodeBase64(String data, String encoding) {
        // A null or empty encoding falls back to UTF-8.
        if (TextUtils.isEmpty(encoding)) encoding = "UTF-8";
        // Base64.DEFAULT accepts standard Base64, including line breaks in the input.
        byte[] buffer = Base64.decode(data, Base64.DEFAULT);
        try {
            return new String(buffer, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the named charset is unsupported.
        return "";
    }
    /**
     * Receives the binder from MusicService and stores the service in the outer activity's
     * musicService field.
     */
    public class MusicConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service's binder to be a MusicService.MusicBinder.
            musicService = ((MusicService.MusicBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the connection to the service is lost; clearing the field stops the
            // activity from keeping a stale reference.
            musicService  = null;
            Log.i("binding is fail","binding is fail");
        }
    }
}
