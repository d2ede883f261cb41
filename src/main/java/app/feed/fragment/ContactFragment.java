/*
 * Shows a pull-to-refresh contact list backed by UserContactAdapter, with a name search box above
 * it. The fragment creates a UserListPresenter and passes it into the adapter. Paging is driven
 * through the adapter: pull-down calls its refresh and pull-up its loadMore. showUserList, the
 * UserListView callback, hands a list to the adapter.
 */
package app.feed.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.TitleBarFragment;
import app.feed.presenter.UserListPresenter;
import app.feed.view.UserListView;
import app.base.presenter.BasePresenter2;

import com.app.jokes.adapter.UserContactAdapter;
import com.app.model.protocol.bean.UserSimpleB;
import com.example.funnyjokeprojects.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class ContactFragment extends TitleBarFragment implements UserListView {

    private PullToRefreshListView contactList;
    private UserContactAdapter adapter;
    private UserListPresenter presenter;
    private EditText searchInput;
    private TextView searchButton;

    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showUserList(List<UserSimpleB> list) {
        adapter.setContacts(list);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contactList = findView(R.id.prl_view_contact);
        // BOTH enables both the pull-down and the pull-up gesture.
        contactList.setMode(PullToRefreshBase.Mode.BOTH);
        searchInput = findView(R.id.edit_input_name);
        searchButton = findView(R.id.txt_search);
        adapter = new UserContactAdapter(getContext(), presenter, contactList.getRefreshableView());
        contactList.setAdapter(adapter);
        contactList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.loadMore();
            }
        });
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = searchInput.getText().toString().trim();
                // Only an empty or whitespace-only entry shows the empty-input toast. For example,
                // "ab" becomes " a b ", which trims to "a b" and is not empty, while "" becomes "
                // ", which trims to empty.
                if (TextUtils.isEmpty(word.replaceAll("", " ").trim())) {
                    showToast("输入的内容不能为空！");
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        // Registers the inflated layout as the root view before onActivityCreated looks up its
        // children.
        setRootView(view);
        return view;
    }
}
