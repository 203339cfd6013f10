/*
 * Binds stored tracks to RecyclerView rows, turning the string fields of each TrackModel into
 * formatted text, and opens ShowTrackDetailsActivity for a tapped row. Binding, item count and
 * taps all read the one list given to the constructor, so a tap always resolves against the same
 * data the rows were drawn from. Times and numbers arrive as text and are parsed during binding.
 */
package com.apps.cycling.cyclinggps.Adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.cycling.cyclinggps.Helpers.helperClass;
import com.apps.cycling.cyclinggps.Models.TrackModel;
import com.apps.cycling.cyclinggps.R;
import com.apps.cycling.cyclinggps.ShowTrackDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TracksAdapter extends RecyclerView.Adapter<TracksAdapter.MyViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, which the adapter keeps and
     * reads directly rather than copying.
     */
    private List<TrackModel> trackModels = new ArrayList<>();

    public TracksAdapter(List<TrackModel> trackModels) {
        this.trackModels = trackModels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_show_tracks,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TrackModel model = trackModels.get(position);
        holder.dateText.setText(model.getDate());
        // startTime is read as milliseconds since the epoch and totalTime as seconds.
        // Long.parseLong throws NumberFormatException on non-numeric text, and nothing here
        // catches it.
        holder.startTimeText.setText(formatStartTime(Long.parseLong(model.getStartTime())));
        holder.totalTimeText.setText(formatTotalTime(Long.parseLong(model.getTotalTime())));
        // Locale.US keeps a dot as the decimal separator on any device, so a stored "12.3456"
        // shows as "Distance 12.35 Km".
        holder.distanceText.setText(String.format(Locale.US,"Distance %.2f Km",Double.parseDouble(model.getDistance())));
        holder.caloriesText.setText(String.format(Locale.US,"Calories %.2f",Double.parseDouble(model.getCalories())));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView dateText,startTimeText,totalTimeText,distanceText,caloriesText;
        public MyViewHolder(final View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.layout_showTrack_date);
            startTimeText = itemView.findViewById(R.id.layout_showTrack_startTime);
            totalTimeText = itemView.findViewById(R.id.layout_showTrack_totalTime);
            distanceText = itemView.findViewById(R.id.layout_showTrack_distance);
            caloriesText = itemView.findViewById(R.id.layout_showTrack_calories);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() is NO_POSITION (-1) while the layout is changing, and
                    // such a tap is ignored.
                    if(getAdapterPosition() == RecyclerView.NO_POSITION){
                        return;
                    }
                    // The model is looked up at the current adapter position, so the tap resolves
                    // to the row as it stands now rather than as it was when bound.
                    TrackModel model = trackModels.get(getAdapterPosition());
                    if(model!=null){
                        Intent intent = new Intent(itemView.getContext(), ShowTrackDetailsActivity.class);
                        // The track's database id travels under the trackId key from helperClass.
                        intent.putExtra(helperClass.trackId,model.getId());
                        itemView.getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * For example, 3725 seconds gives hours 1, minutes 62 % 60 = 2 and seconds 5, which reads
     * "Time 01:02:05". Hours are not wrapped at 24, so 90000 seconds reads "Time 25:00:00".
     * Negative hours and minutes are shown as 0.
     */
    public String formatTotalTime(Long timeInSec){
        long hours = timeInSec / 3600;
        long minutes = (timeInSec / 60) % 60;
        long seconds = timeInSec % 60;
        if (hours < 0) {
            hours = 0;
        }
        if (minutes < 0) {
            minutes = 0;
        }
        return String.format(Locale.US, "Time %02d:%02d:%02d", hours,minutes, seconds);
    }
    /**
     * The value is passed to Date as milliseconds since the epoch and shown in 12-hour form with
     * AM/PM.
     */
    public String formatStartTime(Long timeInMillis){
        // A new formatter is built on every call. It uses the device's default time zone, so the
        // same stored value can show a different clock time on another device.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a",Locale.US);
        String format = sdf.format(new Date(timeInMillis));
        return "Start Time "+format;
    }

    @Override
    public int getItemCount() {
        // This size sets how many rows are created and bound.
        return trackModels.size();
    }
}
