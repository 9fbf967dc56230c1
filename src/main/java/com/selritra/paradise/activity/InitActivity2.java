/*
 * Hosts the app's four bottom tabs, each a fragment in one content area, and runs start-up work:
 * anonymous login or token reuse, a config download, location start and an update check on a fresh
 * launch. The radio group listener calls switchTab, which hides every fragment it holds and then
 * adds or shows the chosen one. The static Counter.counter stores the current tab; it is saved and
 * restored with the instance state, and fragments are found again by tag so they are reused rather
 * than added twice. Server replies come back as events to the onEventMainThread methods, and
 * push-message extras on the launch intent open a detail or ad page.
 */
package com.selritra.paradise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.clan.InformationMainActivity;
import com.selritra.paradise.activity.common.RecommendHomeAcitivity2;
import com.selritra.paradise.activity.common.ShowAdWebActivity;
import com.selritra.paradise.activity.mine.MineHomePageActivity;
import com.selritra.paradise.activity.mine.SelectParentChildActivity;
import com.selritra.paradise.activity.where.FindHomeAcitivity;
import com.selritra.paradise.constants.Counter;
import com.selritra.paradise.constants.SessionHolder;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.model.AdInfo;
import com.selritra.paradise.model.Category;
import com.selritra.paradise.model.MessageInfo;
import com.selritra.paradise.model.Tag;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.DeviceUtils;
import com.selritra.paradise.util.HistoryStore;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.UserPrefs;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 初始化主页
 * 
 */
public class InitActivity2 extends BaseActivity {

    /**
     * Both are fetched or created again on every switchTab call, so they only hold the most recent
     * manager and transaction.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Each fragment is created on its tab's first visit or found again by tag after recreation;
     * null means the tab has not been shown in this activity instance.
     */
    private MineHomePageActivity mineHomeFragment;
    private FindHomeAcitivity findFragment;
    private RecommendHomeAcitivity2 recommendFragment;
    private InformationMainActivity informationFragment;

    /**
     * Sent as info_id: 0 for the first request that lists info types, then set to 1 once types
     * arrive, so every later tag request sends 1.
     */
    private int infoId = 0;
    /**
     * Time of the last back press that showed the exit hint; 0 at start, so the first press always
     * shows the hint.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bar must be built first: the setChecked calls below fire its listener, and that
        // listener is what calls switchTab and shows a fragment.
        initBottomBar();
        initApp();

        if (savedInstanceState != null) {
            Log.d("onCreateView", "InitActivity2 onCreate savedInstanceState = " + savedInstanceState);
            // restore current tab index
            Counter.counter = savedInstanceState.getInt("CommonConstant.CURRENT_TAB_TYPE");
            // Reattach fragments restored by the framework so switchTab reuses them.
            FragmentManager restoredManager = getSupportFragmentManager();
            // The tags match those passed to transaction.add in switchTab; without this lookup the
            // fields stay null and switchTab would add a second copy over the fragment the
            // framework restored.
            recommendFragment = (RecommendHomeAcitivity2) restoredManager.findFragmentByTag("recommend");
            informationFragment = (InformationMainActivity) restoredManager.findFragmentByTag("information");
            findFragment = (FindHomeAcitivity) restoredManager.findFragmentByTag("find");
            mineHomeFragment = (MineHomePageActivity) restoredManager.findFragmentByTag("mine");
            // Checking a button fires the listener and so calls switchTab with the same index; a
            // value outside 1 to 4 leaves no tab checked.
            switch (Counter.counter) {
            case 1:
                RadioButton home_btn = (RadioButton) findViewById(R.id.home);
                home_btn.setChecked(true);
                break;
            case 2:
                RadioButton disc_btn = (RadioButton) findViewById(R.id.paradise);
                disc_btn.setChecked(true);
                break;
            case 3:
                RadioButton find_btn = (RadioButton) findViewById(R.id.find);
                find_btn.setChecked(true);
                break;
            case 4:
                RadioButton mine_btn = (RadioButton) findViewById(R.id.mycenter);
                mine_btn.setChecked(true);
                break;
            }
        } else {
            Log.d("onCreateView", "InitActivity2 home first onCreate");
            // add initial/home Fragment
            RadioButton home_btn = (RadioButton) findViewById(R.id.home);
            home_btn.setChecked(true);
            // Runs only on a fresh start, not after recreation.
            checkUpdate();
            // 首次启动从引导页进入：选择角色和关注学段，完成后（273）刷新首页
            if (getIntent().hasExtra("isFromStartGuideActivity")) {
                startActivityForResult(new Intent(this, SelectParentChildActivity.class), 273);
            }
        }
        // Runs after a tab is chosen on both paths, so a push message opens its page over the home
        // screen.
        handleMessageInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // must store the new intent unless getIntent() will return the old one
        setIntent(intent);
        handleMessageInfo();

        // Only the extra's presence is checked, not its value; any "tab" extra selects tab 2
        // through the listener.
        if (intent.hasExtra("tab")) {
            RadioButton disc_btn = (RadioButton) findViewById(R.id.paradise);
            disc_btn.setChecked(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // store current tab index
        outState.putInt("CommonConstant.CURRENT_TAB_TYPE", Counter.counter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 273:
            if (resultCode == RESULT_OK) {
                // The home page is refreshed only when the selection screen reports RESULT_OK; a
                // cancel leaves it as it is.
                recommendFragment.refreshContent();
            }
            break;
        case 1:
        case 2:
            // The me tab's background: the photo picker answers this activity, not the fragment.
            mineHomeFragment.onActivityResult(requestCode, resultCode, data);
            break;
        default:
            break;
        }
    }

    /**
     * 初始化底部导航栏
     */
    private void initBottomBar() {
        inflateBottomLayout(R.layout.init_bottom_layout);

        RadioGroup bottomRadioGroup = (RadioGroup) findViewById(R.id.bottom_RadioGroup);
        // Maps each button id to a switchTab index from 1 to 4; other ids do nothing.
        bottomRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.home:
                    switchTab(1);
                    break;
                case R.id.paradise:
                    switchTab(2);
                    break;
                case R.id.find:
                    switchTab(3);
                    break;
                case R.id.mycenter:
                    switchTab(4);
                    break;
                }
            }
        });
    }

    /**
     * 初始化APP
     */
    private void initApp() {
        // With no stored token, a login request is sent with the device id as user id; its reply
        // is saved by the LoginEvent handler.
        if (StringUtils.isEmpty(UserPrefs.getTokenId(this))) {
            // 匿名登录
            requestLogin("999", DeviceUtils.getDeviceId(this));
        }else {
            SessionHolder.sessionToken = UserPrefs.getTokenId(this);
            LogUtil.debug("Init Login....", "自动帮用户设置token:"+SessionHolder.sessionToken);
        }
        
        // 初始化配置
        LogUtil.debug("Init Login....", "初始化配置....");
        // -1 requests the list of info types; the reply handler then asks for each type's tags.
        requestConfig(-1);
        ((ZXHApplication) getApplication()).startLocation();

    }

    /**
     * 请求信息获取类型
     * 
     * @param infoSearch
     *            -1就是获得信息类型,其他为获取标签
     */
    private void requestConfig(int infoSearch) {
        HttpRequest request = new HttpRequest();
        request.setMethod("search_config");
        request.addChild(new Node("info_id", infoId));

        // info_search is sent only for a tag request, with the type id as its value.
        if (-1 != infoSearch) {
            request.addChild(new Node("info_search", infoSearch));
        }

        AppServiceManager.getInstance(this).send(
                new AppServiceManager.Command("cmd_common_request", new AppEvent.ConfigEvent(
                        infoSearch, request)));
    }

    /**
     * Handles both kinds of config reply, telling them apart by the type the event was created
     * with: -1 for the type list, otherwise the type id whose tags were requested.
     */
    public void onEventMainThread(final AppEvent.ConfigEvent configEvent) {
        handleResponse(configEvent.getExtra(), new ResponseCallback() {
            @Override
            public void onSuccess(Object extra) {
                ApiResponse response = (ApiResponse) extra;
                if (-1 == configEvent.getConfigType()) {
                    List<Node> nodes = response.getNodesByPath("table_info");
                    for (Node node : nodes) {
                        ParentNode parentNode = (ParentNode) node;
                        String typeId = String.valueOf(parentNode.getChildValue("info_type"));
                        String typeName = String.valueOf(parentNode.getChildValue("info_name"));

                        Category category = new Category();
                        category.setCategoryId(typeId);
                        category.setCategoryName(typeName);
                        // Categories are keyed by the type id as text, so a repeated id replaces
                        // the earlier entry.
                        ZXHApplication.stores.put(typeId, category);

                        // Setting infoId before the call below makes every tag request carry
                        // info_id 1.
                        infoId = 1;
                        // Sends one tag request per type; typeId must be numeric text, or
                        // Integer.valueOf throws. For example, types 3 and 5 lead to two requests
                        // with info_search 3 and 5.
                        requestConfig(Integer.valueOf(typeId));
                    }
                } else {
                    List<Node> nodes = response.getNodesByPath("table_info");
                    List<Tag> tagList = new ArrayList<Tag>();
                    for (Node node : nodes) {
                        ParentNode parentNode = (ParentNode) node;
                        String typeId = String.valueOf(parentNode.getChildValue("info_type"));
                        String typeName = String.valueOf(parentNode.getChildValue("info_name"));
                        String typeValue = String.valueOf(parentNode.getChildValue("info_value"));

                        Tag tag = new Tag();
                        // The tag name takes info_type, the tag value takes info_name and the
                        // colour takes info_value.
                        tag.setTagName(typeId);
                        tag.setTagValue(typeName);
                        tag.setTagColor(typeValue);
                        tagList.add(tag);
                    }
                    // Tags are attached only when the category for this type is already in the
                    // store; otherwise the list is dropped.
                    if (ZXHApplication.stores.get(configEvent.getConfigType() + "") != null) {
                        ZXHApplication.stores.get(configEvent.getConfigType() + "").setTags(tagList);
                    }
                }

            }
        });
    }

    /**
     * 发送登录请求
     */
    private void requestLogin(String login_type, String userId) {

        HttpRequest request = new HttpRequest();
        request.setMethod("login");
        request.addChild(new Node("login_type", login_type));
        request.addChild(new Node("user_id", userId));
        request.addChild(new Node("pass_word", ""));

        AppServiceManager.getInstance(this).send(
                new AppServiceManager.Command("cmd_common_request", new AppEvent.LoginEvent(
                        request)));
    }

    public void onEventMainThread(final AppEvent.LoginEvent loginEvent) {
        handleResponse(loginEvent.getExtra(), new ResponseCallback() {

            @Override
            public void onSuccess(Object extra) {
                ApiResponse response = (ApiResponse) extra;
                // The whole login reply is passed to UserPrefs to save the user info.
                UserPrefs.saveUserInfo(InitActivity2.this, response);
            }
        });
    }

    /**
     * index 1 to 4 selects the home, paradise, find or mine tab; any other value hides every
     * fragment and commits nothing.
     */
    private void switchTab(int index) {

        Log.d("onCreateView", "switchTab tab = " + index);

        Counter.counter = index;
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // Hiding every known fragment first means only the chosen one stays visible, whichever tab
        // was shown before.
        hideFragments(transaction);
        switch (index) {
        case 1:
            if (recommendFragment == null) {
                recommendFragment = new RecommendHomeAcitivity2();
                // The tag given here is the one onCreate uses to find this fragment again after
                // recreation.
                transaction.add(R.id.ly_content, recommendFragment, "recommend");
            } else {
                transaction.show(recommendFragment);
                // Only the home tab reloads its content and restarts the gallery when shown again;
                // the first visit goes through the fragment's own setup instead.
                recommendFragment.refreshContent();
                recommendFragment.startGalleryAutoScroll();
            }
            transaction.commit();
            break;
        case 2:
            if (informationFragment == null) {
                informationFragment = new InformationMainActivity();
                transaction.add(R.id.ly_content, informationFragment, "information");
            } else {
                transaction.show(informationFragment);
            }
            transaction.commit();

            // The gallery scroll is stopped whenever a tab other than home is shown, but only if
            // the home fragment exists.
            if (recommendFragment != null) {
                recommendFragment.stopGalleryAutoScroll();
            }
            break;
        case 3:
            if (findFragment == null) {
                findFragment = new FindHomeAcitivity();
                transaction.add(R.id.ly_content, findFragment, "find");
            } else {
                transaction.show(findFragment);
            }
            transaction.commit();

            if (recommendFragment != null) {
                recommendFragment.stopGalleryAutoScroll();
            }
            break;
        case 4:
            if (mineHomeFragment == null) {
                mineHomeFragment = new MineHomePageActivity();
                transaction.add(R.id.ly_content, mineHomeFragment, "mine");
            } else {
                transaction.show(mineHomeFragment);
            }
            transaction.commit();

            if (recommendFragment != null) {
                recommendFragment.stopGalleryAutoScroll();
            }
            break;
        }

    }

    /**
     * Fragments never created are skipped, so the first call with all fields null does nothing.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (recommendFragment != null) {
            transaction.hide(recommendFragment);
        }
        if (informationFragment != null) {
            transaction.hide(informationFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (mineHomeFragment != null) {
            transaction.hide(mineHomeFragment);
        }
    }

    private void checkUpdate() {
        // 友盟更新检查
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        // The update check is not limited to Wi-Fi.
        UmengUpdateAgent.update(this);
    }

    /**
     * 处理接收到的推送信息
     */
    private void handleMessageInfo() {
        // The message comes as a serialized MessageInfo extra, from onCreate or from a new intent
        // in onNewIntent.
        if (getIntent().hasExtra("MessageInfo")) {
            MessageInfo msgInfo = (MessageInfo) getIntent().getSerializableExtra("MessageInfo");
            try {
                if (msgInfo.getMsgType() == 16) {
                    // 广告页面处理
                    Intent adIntent = new Intent();
                    // A null URL becomes the text "null". A URL without a query gets
                    // "?fromApp=true", so the "?" search below always succeeds; for example "page"
                    // becomes "page?fromApp=true".
                    String url = msgInfo.getMsgUrl() + "";
                    if (url.indexOf("?") == -1) {
                        url += "?fromApp=true";
                    }
                    AdInfo adInfo = new AdInfo();
                    adInfo.setAdTitle(msgInfo.getMsgTitle() + "");
                    adInfo.setAdMsg(msgInfo.getMsgContent() + "");
                    adInfo.setAdOtherUrl(url);
                    // The share URL is the part before the first "?"; in the example above it is
                    // "page".
                    adInfo.setAdShareUrl(url.substring(0, url.indexOf("?")));
                    adIntent.putExtra("info", adInfo);
                    adIntent.putExtra("url", url);
                    adIntent.putExtra("title", msgInfo.getMsgTitle());
                    adIntent.setClass(InitActivity2.this, ShowAdWebActivity.class);
                    startActivity(adIntent);

                } else {
                    // Every other message type is passed with its id and URL to Navigator, which
                    // opens the matching detail screen.
                    Navigator.openDetailByType(InitActivity2.this, msgInfo.getMsgType(), msgInfo.getMsgId(),
                            msgInfo.getMsgUrl());
                }
                // Once opened, the message is flagged and removed from the stored history.
                msgInfo.setMsgFlag(1);
                HistoryStore.deleteHistory(InitActivity2.this, msgInfo);
            } catch (Exception e) {
            }
            // Removing the extra means a later call with the same intent does not open the page
            // again; this happens whether or not the block above threw.
            getIntent().removeExtra("MessageInfo");
        }
    }

    /**
     * 双击返回退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only a back key-down is handled here; other keys and actions go to the superclass.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A press more than 2000 ms after the last recorded one shows the hint and records the
            // time; a press within 2000 ms exits the app. For example, presses at 0 ms and 1500 ms
            // exit, while presses at 0 ms and 2500 ms show the hint twice.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2 * 1000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                ((ZXHApplication) getApplication()).exitApp(0);
            }
            // After exitApp returns, the key is still reported as handled.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
