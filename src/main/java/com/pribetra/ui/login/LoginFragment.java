/*
 * Shows the saved active users and passes login attempts to a LoginPresenter created in onCreate.
 * Each resume asks the presenter to retry a still-valid stored login, then rebuilds the list from
 * the database. Tapping a row or the add button leads to the presenter, which calls back into
 * navigateToMenu or showLoginFail. A failure shows a toast chosen by the presenter's error key and
 * reopens the credentials dialog. Bindings live from onCreateView to onDestroyView.
 */
package com.pribetra.ui.login;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pribetra.R;
import com.pribetra.ui.dialog.LoginFromDialog;
import com.pribetra.ui.main.Ankf;

public class LoginFragment extends Fragment implements LoginMVPContract.View {

    private Unbinder unbinder;
    private LoginPresenter presenter;

    @BindView(R.id.users_list) RecyclerView recyclerView;
    @BindString(R.string.auth_fail) String authFailError;
    @BindString(R.string.server_unreachable) String serverTimeOutError;
    @BindString(R.string.code_error) String serverCodeError;
    @BindString(R.string.login_error) String loginUnknownError;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reads shared preferences through getContext() in its constructor, so it
        // needs an attached activity; creating it here keeps one presenter for the fragment's
        // lifetime.
        presenter = new LoginPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This may start an asynchronous login that later navigates away; the list below is still
        // set up in the meantime.
        presenter.checkAlreadyLogin();
        // A fresh adapter is queried from the database on every resume, so the list reflects the
        // active users stored at that moment.
        setupRecyclerView(presenter.getAdapter());
    }

    @Override
    public void onDestroy() {
        // Clears the presenter's view reference before the fragment goes away, so late network
        // callbacks skip the UI.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.login_fragment, container, false);
        // The binder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @OnClick(R.id.add_user)
    void onUserAddButtonClicked() {
        // getFragmentManager() is null when the fragment is not attached, and the dialog is then
        // simply not shown.
        if(getFragmentManager() != null) {
            LoginFromDialog loginFromDialog = new LoginFromDialog();
            loginFromDialog.setInteractor(presenter);
            loginFromDialog.show(getFragmentManager(), "");
        }
    }

    @Override
    public void navigateToMenu() {
        // The current activity is finished before the menu activity starts, so back navigation
        // does not return to the login screen.
        Intent menuIntent = new Intent(getActivity(), Ankf.class);
        FragmentActivity activity = getActivity();
        if(activity != null)
            activity.finish();
        startActivity(menuIntent);
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null before attach and after detach; the presenter
        // constructor depends on it being set.
        return getActivity();
    }

    @Override
    public void showLoginFail(String errType) {
        // Keys are the strings passed by LoginPresenter.onError; any unrecognised key falls back
        // to the generic login error.
        switch (errType) {
            case "MESSAGE_ERROR_AUTH_FAIL":
                showToast(authFailError);
                break;
            case "MESSAGE_ERROR_HTTP_CODE":
                showToast(serverCodeError);
                break;
            case "MESSAGE_ERROR_SERVER_TIMEOUT":
                showToast(serverTimeOutError);
                break;
            default:
                showToast(loginUnknownError);
        }
        // Every failure, whatever its type, reopens the credentials dialog so the user can try
        // again.
        showLoginDialog();
    }

    @Override
    public boolean isNetworkAvailable() {
        // Returns true only when an active network exists and reports connected; a missing
        // connectivity service yields false.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private void showLoginDialog() {
        LoginFromDialog loginFromDialog = new LoginFromDialog();
        loginFromDialog.setInteractor(presenter);
        FragmentManager manager = getFragmentManager();
        if(manager != null) {
            // commitAllowingStateLoss lets this run from network callbacks that may arrive after
            // state was saved, where commit would throw.
            manager.beginTransaction().add(loginFromDialog, "").commitAllowingStateLoss();
        }
    }

    private void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the recycler view and click listener bound in onCreateView.
        unbinder.unbind();
    }

    private void setupRecyclerView(UserAdapter adapter) {
        // With no saved users the credentials dialog opens at once, for example on first launch
        // with an empty table.
        if(adapter.getItemCount() <= 0) {
            showLoginDialog();
        }
        if(getActivity() != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Runs on every resume: the divider is added once.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            }
            recyclerView.setAdapter(adapter);
        }
    }
}
