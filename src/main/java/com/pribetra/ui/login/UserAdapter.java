/*
 * Displays users as rows showing their login and description, and passes the user behind a tapped
 * row to a listener supplied by the creator. The list is held as given and is never modified here.
 */
package com.pribetra.ui.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribetra.R;
import com.pribetra.core.dm.configuration.User;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.MyViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(User item);
    }

    private List<User> users;
    private OnItemClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView login, description;

        public MyViewHolder(View view) {
            super(view);
            login = view.findViewById(R.id.login_label);
            description = view.findViewById(R.id.descript_label);
        }

        /**
         * A new click listener is set on each bind, so a recycled row always reports the user at
         * its current position.
         */
        public void bind(final User item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }


    public UserAdapter(List<User> users, OnItemClickListener listener) {
        this.listener = listener;
        this.users = users;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // RecyclerView passes only positions below getItemCount(), so get stays within the held
        // list.
        User user = users.get(position);
        holder.login.setText(user.getLogin());
        holder.description.setText(user.getDescription());
        holder.bind(user, listener);
    }

    @Override
    public int getItemCount() {
        // A count of zero makes LoginFragment open the credentials dialog.
        return users.size();
    }
}
