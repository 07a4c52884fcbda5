/*
 * Shows three blank pages in a ViewPager; pressing close on the last page either signs in again
 * with stored credentials or moves to login. nextStep reads the saved service number and password
 * from SysSharePres. If either is empty, it posts gotoLoginAct after 150 ms. Otherwise it sends a
 * UserLogin request with the stored password passed through desUnEncryptData, and
 * UserLoginCallback handles the reply.
 */
package com.garteno.customer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.hlcjr.base.encrypt.EncryptInterface;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.SysSharePres;
import com.garteno.customer.R;
import com.garteno.customer.app.SharePresCode;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.meta.callbak.UserLoginCallback;
import com.garteno.customer.meta.req.UserLogin;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    private ViewPager vpGuide;

    private String userLoginSerial;

    /**
     * The adapter's count and positions come straight from this list, so position 2 is the third
     * and last page.
     */
    public List< View > mListViews = new ArrayList < >();
    /**
     * Created in onCreate and used only to delay the move to login.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        mHandler = new Handler();
        vpGuide = findViewById(R.id.vp_guide);
        View ivGuideOne = new View(this);
        mListViews.add(ivGuideOne);
        View ivGuideTwo = new View(this);
        mListViews.add(ivGuideTwo);
        View ivGuideThr = new View(this);
        mListViews.add(ivGuideThr);
        GuideAdapter adapter = new GuideAdapter();
        vpGuide.setAdapter(adapter);
        final View close = this.findViewById(R.id.btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int position = vpGuide.getCurrentItem();
                // Presses on the first two pages do nothing; only the last page continues.
                if (position == 2) {
                    nextStep();
                }
            }
        });
    }

    protected void nextStep() {
        String serAccount = SysSharePres.getInstance().getString(SharePresCode.SP_CODE_SERVNUM, "");
        String serPassword = SysSharePres.getInstance().getString(SharePresCode.SP_CODE_SER_PASSWORD, "");
        // Both values must be non-empty; the password is the one GetBackPasswordActivity blanks
        // after a reset or code request.
        if (StringUtil.isEmpty(serAccount) || StringUtil.isEmpty(serPassword)) {
            mHandler.postDelayed(gotoLoginAct, 150);
        } else {
            doUserLoginReq(serAccount, serPassword);
        }
    }

    /**
     * 使用已保存的账号密码自动登录
     */
    private void doUserLoginReq(String account, String password) {
        UserLogin userLoginReq = new UserLogin();
        userLoginReq.setLogintype("10");
        userLoginReq.setServnum(account);
        // The stored value goes through desUnEncryptData before it enters the request, so it must
        // be kept in the form that method reads.
        userLoginReq.setPassword(EncryptInterface.desUnEncryptData(password));
        userLoginReq.setUsertype("0");
        doRequest(userLoginReq, new UserLoginCallback(this));
    }


    public class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are the views themselves, so identity comparison matches a view to the key
            // returned by instantiateItem.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Attaches the prebuilt view for this position and returns it as the page key;
            // destroyItem detaches the same view.
            vpGuide.addView(mListViews.get(position));
            return mListViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            vpGuide.removeView(mListViews.get(position));
        }

    }


}
