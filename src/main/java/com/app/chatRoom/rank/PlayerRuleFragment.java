/*
 * Shows the rank rules as one block of text. The host hands over a details object through
 * setDetails, onCreateView inflates the rule layout and registers it as the root view, and
 * onViewCreated joins the rule strings into the text view. No presenter is created, so this
 * fragment loads nothing itself.
 */
package com.app.chatRoom.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.chatroomwidget.R;
import com.app.model.protocol.RoomPlayerListDetailsP;

import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;

/**
 * 房间，段位列表 - 段位规则 fragment
* */
public class PlayerRuleFragment extends BaseLazyFragment
{
    private RoomPlayerListDetailsP details;

    /**
     * Must be called before the view is created; otherwise no rules are shown.
     */
    public void setDetails(RoomPlayerListDetailsP details)
    {
        this.details = details;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_room_player_rule, container, false);
        // The inflated view is registered with the base class before it is returned, so the
        // findView lookup in onViewCreated has a view to search.
        setRootView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_rule = (TextView) findView(R.id.txt_player_rule);

        if(tv_rule != null && details != null && details.getRules() != null)
        {
            // Each rule gets its own trailing newline, so the rules "a" and "b" become "a\nb\n".
            // An empty rule list sets an empty string.
            StringBuffer stringBuffer = new StringBuffer();
            for(String rule : details.getRules())
            {
                stringBuffer.append(rule).append("\n");
            }
            tv_rule.setText(stringBuffer.toString());
        }


    }

    @Override
    protected BasePresenter2 createPresenter()
    {
        return null;
    }
}
