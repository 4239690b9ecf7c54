/*
 * Shows notifications as rows of message, title and date, taken from the list passed to the
 * constructor. The RecyclerView inflates each row through onCreateViewHolder and fills it in
 * onBindViewHolder. Each row slides in only the first time its position is reached, and
 * lastPosition tracks how far that has gone.
 */
package coop.amcs.member.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import coop.amcs.member.R;
import coop.amcs.member.model.notification.Notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    List<Notification>notificationlist;
    /**
     * Highest position animated so far. Starting at -1 lets row 0 animate on its first bind.
     */
    int lastPosition = -1;
    Activity context;
    ArrayList<HashMap<String, String>>arrayList;
    public NotificationAdapter(List<Notification>list, Activity context) {
        this.notificationlist=list;
        this.context=context;
    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Notification model = notificationlist.get(position);
        try {

            // Message, title and date are shown as stored; unlike the installment rows, the date
            // is not reformatted here.
            holder.txtNotification.setText(model.getMessage());
            holder.txtTitle.setText(model.getTitle());
            holder.txtDate.setText(model.getDate());
        }catch (Exception e){

        }
        setAnimation(holder.itemView, position);
    }

    /**
     * Animation runs only for positions past every one animated before, so scrolling back up to
     * rows already shown rebinds them without animation.
     */
    private void setAnimation(View itemView, int i) {
        if (i > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
            itemView.startAnimation(animation);
            lastPosition = i;
        }
    }

    /**
     * Hides the progress bar, lets the dialog window take touches again by clearing
     * FLAG_NOT_TOUCHABLE, and resets rvMain to full opacity. If a step throws, the trace is
     * printed and the remaining steps are skipped.
     */
    private void progresGone(ProgressBar progressBar, Dialog progressDialog, RelativeLayout rvMain) {
        try {
            progressBar.setVisibility(View.GONE);
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            rvMain.setAlpha(1f);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return notificationlist.size();
    }

    /**
     * Caches the row's three TextViews, found by id once per created view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtNotification, txtTitle, txtDate;

        public ViewHolder(View itemView) {
            super(itemView);
            txtNotification = (TextView) itemView.findViewById(R.id.txtNotification);
            txtTitle = (TextView) itemView.findViewById(R.id.txtNotificationtitle);
            txtDate = (TextView) itemView.findViewById(R.id.date);

        }


        @Override
        public void onClick(View view) {

        }
    }

}
