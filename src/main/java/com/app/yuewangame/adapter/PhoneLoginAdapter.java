/*
 * Shows the login phone-number history held by LoginPresenter2 as item_pop_login rows. It keeps no
 * copy: count, items and row text are read from presenter.getHistory() on every call, so the list
 * shows the presenter's current history. Tapping a number asks the presenter to fill it in, and
 * the delete button asks it to remove that entry.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.app.yuewangame.presenter.LoginPresenter2;
import com.ixbevan.app.oledu.R;

public class PhoneLoginAdapter extends BaseAdapter {

    private Context context;
    private LoginPresenter2 presenter;

    public PhoneLoginAdapter(Context context, LoginPresenter2 presenter) {
        this.presenter = presenter;
        this.context = context;
    }



    @Override
    public int getCount() {
        // getHistory() must be non-null whenever the list asks for its count.
        return presenter.getHistory().size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.getHistory().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        PhoneViewHolder phoneViewHolder;
        // A new row gets a holder with both child views looked up once and stored as the view's
        // tag; later binds of a recycled row reuse it.
        if (convertView == null) {
            phoneViewHolder = new PhoneViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_pop_login, null);
            phoneViewHolder.phoneText = (TextView) view.findViewById(R.id.tv_phone);
            phoneViewHolder.deleteButton = (Button) view.findViewById(com.app.chat.R.id.btn_del);
            view.setTag(phoneViewHolder);
        } else {
            view = convertView;
            phoneViewHolder = (PhoneViewHolder) convertView.getTag();
        }
        // Both views get this bind's position as their tag on every bind, so a recycled row
        // carries its current index.
        phoneViewHolder.phoneText.setTag(position);
        phoneViewHolder.deleteButton.setTag(position);
        phoneViewHolder.phoneText.setText(presenter.getHistory().get(position).getUser_phone());
        phoneViewHolder.phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound.
                presenter.fillHistoryPhone(position);
            }
        });
        phoneViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the Integer written during binding; unboxing needs that tag to be set,
                // which getView does before attaching this listener.
                int position = (Integer) v.getTag();
                presenter.deleteHistory(position);
            }
        });
        return view;
    }

    public class PhoneViewHolder {
        TextView phoneText;
        Button deleteButton;
    }
}
