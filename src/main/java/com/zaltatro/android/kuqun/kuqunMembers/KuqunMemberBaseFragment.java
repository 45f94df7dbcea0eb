package com.zaltatro.android.kuqun.kuqunMembers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunMembers.util.KuQunMemberComparator;
import com.zaltatro.android.kuqun.kuqunMembers.util.SearchMatcher;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.manager.RemoveManagerProtocol;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.widget.ProgressDialogView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class KuqunMemberBaseFragment extends DelegateFragment {
    protected TextView emptyHint;
    protected ProgressDialogView loadingDialog;
    protected View maskView;
    protected EditText searchEdit;
    protected ArrayList<KuQunMember> searchResult;

    protected static boolean isValidMember(KuQunMember item, String text) {
        String musicName = item.getNick_name().isEmpty() ? item.getName() : item.getNick_name();
        if (musicName == null) {
            return false;

        } else {
            KgLog.logDebugWithTag("", "musicName:" + musicName);
        }

        return true;
    }

    protected final void showEmptyState(
            int emptyHintStringId, int emptyHintDrawableId, int paddingDpi) {
        showNetworkError();

        String emptyText = getHostContext().getString(emptyHintStringId);
        emptyHint.setText(emptyText);
        emptyHint.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                paddingDpi, getHostContext().getResources().getDisplayMetrics()));

        // Downsample the image on small screens
        BitmapFactory.Options options = null;
        if (SystemUtils.getDisplaySize(getActivity())[0] <= 360) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 2;
        }

        Bitmap bm =
                BitmapFactory.decodeResource(getResources(), emptyHintDrawableId, options);
        BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
        emptyHint.setCompoundDrawablesWithIntrinsicBounds(null, bd, null, null);
    }

    protected final void applySearchFilter(
            List<KuQunMember> content, com.zaltatro.common.widget.AbsListAdapter<KuQunMember> adapter, String text) {
        searchResult = searchMembers(text, content);
        if (!searchResult.isEmpty()) {
            maskView.setVisibility(View.GONE);

        } else {
            maskView.setVisibility(View.VISIBLE);
        }

        adapter.setData(searchResult);
        adapter.notifyDataSetChanged();
    }

    public void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogView(getHostContext());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage(getString(KuqunResources.StringRes.kuqun_progress_message));
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private ArrayList<KuQunMember> searchMembers(
            String searchText, List<KuQunMember> candidateMembers) {
        if (TextUtils.isEmpty(searchText)) {
            return new ArrayList<>();
        }

        searchText = searchText.toLowerCase();

        ArrayList<KuQunMember> results = new ArrayList<>();
        for (KuQunMember member : candidateMembers) {
            if (member == null) {
                continue;
            }

            String name = member.getNick_name().isEmpty() ? member.getName() : member.getNick_name();
            if (!TextUtils.isEmpty(name)) {
                name = name.toLowerCase();
            }

            String pinyinSimple = member.getPinyinNameSimple();
            if (!TextUtils.isEmpty(pinyinSimple)) {
                pinyinSimple = pinyinSimple.toLowerCase();
            }

            String pinyin = member.getPinyinName();
            if (!TextUtils.isEmpty(pinyin)) {
                pinyin = pinyin.toLowerCase();
            }

            // Match by name first, then by the short pinyin, then by the full pinyin
            if (!TextUtils.isEmpty(name) && name.contains(searchText)) {
                if (isValidMember(member, searchText)) {
                    results.add(member);
                }
                continue;
            }

            if (!TextUtils.isEmpty(pinyinSimple) && pinyinSimple.contains(searchText)) {
                if (SearchMatcher.containsKeyword(member.getPinyinNameSimple(), searchText)) {
                    results.add(member);
                }
                continue;
            }

            if (!TextUtils.isEmpty(pinyin) && pinyin.contains(searchText)
                    && SearchMatcher.containsKeywordAtIndex(member.getPinyinName(), searchText)) {
                results.add(member);
            }
        }

        Collections.sort(results, new KuQunMemberComparator());
        return results;
    }

    protected abstract void showNetworkError();

    public void clearSearchInput() {
        searchEdit.getEditableText().clear();

        InputMethodManager imm =
                (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        hideSoftInput();
    }

    protected abstract static class BaseMemberTask extends AsyncTask {
        private int groupId;
        private KuQunMember member;

        protected EmotionResult fetchMemberInfo(String... strings) {
            RemoveManagerProtocol infoProtocol = new RemoveManagerProtocol();
            EmotionResult result =
                    infoProtocol.removeManager(groupId, member.getMember_id(), true);
            return result;
        }

        protected final KuQunMember getMember() {
            return member;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchMemberInfo((String[]) objects);
        }

        public BaseMemberTask(int groupId, KuQunMember member) {
            this.groupId = groupId;
            this.member = member;
        }

    }
}
