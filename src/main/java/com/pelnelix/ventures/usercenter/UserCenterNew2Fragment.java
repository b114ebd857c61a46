/*
 * Builds a plain vertical layout with a name label and one button whose role depends on whether a
 * token is stored. The fragment registers with TMLoginManager when its view is created and
 * unregisters in onDestroyView. Both listener callbacks just redraw through show.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;

/**
 * 个人中心 (the home header opens it through the launcher): a guest gets a log-in button to the login
 * screen; a member sees the name, else the masked mobile, and logs out here. Follows each login and logout.
 */
public class UserCenterNew2Fragment extends TMFragment implements TMLoginManager.OnLoginListener {
    private TextView mName;
    private Button mButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        mName = new TextView(getContext());
        mButton = new Button(getContext());
        mButton.setOnClickListener(this);
        layout.addView(mName);
        layout.addView(mButton);
        // Registration pairs with the unregister in onDestroyView; registering again when the view
        // is recreated adds no duplicate.
        TMLoginManager.registerLoginChangeListener(this);
        show();
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TMLoginManager.unregisterLoginChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Whether a token is present, not the saved user, picks the action. Without a token the
        // login screen starts through its implicit action; with one, the user is cleared and
        // listeners are told directly.
        if (TextUtils.isEmpty(TMSharedPUtil.getTMToken(getContext()))) {
            startActivity(new Intent(getContext().getPackageName() + ".usercenter.login"));
        } else {
            TMSharedPUtil.clearTMUser(getContext());
            // Listeners, this fragment among them, redraw through onLogout.
            TMLoginManager.notifyLogout();
        }
    }

    private void show() {
        TMUser user = TMSharedPUtil.getTMUser(getContext());
        boolean member = !TextUtils.isEmpty(TMSharedPUtil.getTMToken(getContext()));
        // Masking keeps the first three and last four digits, so 13800001111 becomes 138****1111;
        // a mobile the pattern doesn't match is shown unchanged.
        String mobile = member && user.getMobile() != null ? user.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") : "";
        // A member without a name falls back to the masked mobile; a guest sees an empty label
        // because mobile is then empty.
        mName.setText(member && !TextUtils.isEmpty(user.getMember_name()) ? user.getMember_name() : mobile);
        mButton.setText(member ? R.string.uc_logout : R.string.uc_login);
    }

    @Override
    public void onLogin() {
        show();
    }

    @Override
    public void onLogout() {
        show();
    }
}
