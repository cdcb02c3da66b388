/*
 * Fragment that exercises the request library and the recycler list. onCreateView queues three
 * test requests in one Task owned by the fragment, then inflates fragment_test. onViewCreated
 * wires a send button, fills two address fields and binds the TypeOne and TypeTwo providers. It
 * also sets refresh and load-more handlers that answer after 3000 ms, sets up an audio player,
 * loads 40 generated items and starts the photo capture screen.
 */
package com.welreza.huahuo.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.square.bean.Square;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.camera.PhotoTakeActivity;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.media.AudioPlayBig;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

public class TestFragment extends Fragment {
    private EditText addressOne;
    private EditText addressTwo;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AESTest aesTest = new AESTest();
        SignTestRequest signTestRequest = new SignTestRequest();
        RSATest rsaTest = new RSATest();

        // The requests are added with after in this order: AES, sign, then RSA. Passing this makes
        // the fragment the task's owner.
        Task.create(this)
            .after(aesTest)
            .after(signTestRequest)
            .after(rsaTest)
            .execute();

        View view = inflater.inflate(R.layout.fragment_test, container, false);
        return view;
    }

    /**
     * Each Result method names the request class whose result type it accepts, and the Fail method
     * accepts a ResultCode.
     */
    @Result(SmsRequest.class) public void onSMSResult(SmsResult result) {
    }

    @Result(LoginRequest.class) public void onLoginResult(LoginResult result) {
    }

    @Result(AESTest.class) public void onTest(AesTestResult result) {
    }

    @Result(SignTestRequest.class) public void onSignTest(SignTestResult result) {
    }

    @Result(RSATest.class) public void onRSA(RsaTestResult result) {
    }

    @Fail public void onFail(ResultCode code) {
    }

    private static void onSendClick(View view) {
    }

    private HuaHuoRecyclerView recycler;

    private FrameLayout playerContainer;
    private FrameLayout tinyContainer;

    private AudioPlayBig player;

    @Override public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        EditText codeTxt = root.findViewById(R.id.et_code);
        Button sendBtn = root.findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(TestFragment::onSendClick);

        recycler = root.findViewById(R.id.recycler);

        playerContainer = root.findViewById(R.id.fl_view);
        tinyContainer = root.findViewById(R.id.fl_tiny_view);
        addressOne = root.findViewById(R.id.et_address_one);
        addressTwo = root.findViewById(R.id.et_address_two);
        addressOne.setText("http://jzvd.nathen.cn/4f965ad507ef4194a60a943a34cfe147/32af151ea132471f92c9ced2cff785ea-5287d2089db37e62345123a1be272f8b.mp4");
        addressTwo.setText("http://jzvd.nathen.cn/342a5f7ef6124a4a8faf00e738b8bee4/cf6d9db0bd4d41f59d09ea0a81e918fd-5287d2089db37e62345123a1be272f8b.mp4");

        // Each provider's isInstance picks its own items, so TypeOne rows use view_type_one and
        // TypeTwo rows use view_type_two.
        recycler.bindProvider(new TypeOneProvider(), new TypeTwoProvider());
        recycler.enablePullDownReFresh(false);
        recycler.setOnRefresh(this::onRefresh);

        recycler.setRequestMore(this::onLoadMore);
        Moment moment = new Moment();
        Square square = new Square();

        moment.getClass().hashCode();
        square.getClass().hashCode();
        Square.class.hashCode();
        ItemBean.class.hashCode();

        // The player is built inside playerContainer, and setUp then gives it a remote audio
        // source.
        player = new AudioPlayBig(getContext(), playerContainer);
        player.setUp("https://m10.music.126.net/20190614120839/cf4a368ab27d9fe8ccc149bac8cd0da7/ymusic/ec5b/06b1/9b7f/ca2ea76f26cfb929590d7cd123a93dd7.mp3", 351);

        recycler.setData(buildItems());
        // post queues the height log on the view's message queue, so it runs after the data set
        // above instead of at once.
        recycler.post(this::logLayoutHeight);

        // Opens the photo capture screen every time this view is created.
        PhotoTakeActivity.start(getContext());
    }

    /**
     * Waits 3000 ms, then completes the refresh with a newly built list of 40 items.
     */
    private void onRefresh(OnRefreshStatus refreshStatus) {
        recycler.postDelayed(() -> completeRefresh(refreshStatus), 3000);
    }

    private void completeRefresh(OnRefreshStatus refreshStatus) {
        refreshStatus.onComplete(buildItems());
    }

    /**
     * Waits 3000 ms, then signals the end of loading without adding any items.
     */
    private void onLoadMore(OnLoadMoreStatus loadMoreStatus) {
        recycler.postDelayed(() -> endLoadMore(loadMoreStatus), 3000);
    }

    private static void endLoadMore(OnLoadMoreStatus loadMoreStatus) {
        loadMoreStatus.onEnd();
    }

    private void logLayoutHeight() {
        Log.d("layout", String.valueOf(recycler.getHeight()));
    }

    /**
     * Builds 40 items alternating by index parity. Even indices (0, 2, ...) get TypeOne and odd
     * ones get TypeTwo, giving 20 of each, starting with TypeOne.
     */
    private List<ItemBean> buildItems() {
        Log.d("Request", "set");
        List<ItemBean> items = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            if (i % 2 == 0) {
                items.add(new TypeOne());
            } else {
                items.add(new TypeTwo());
            }
        }
        return items;
    }
}
