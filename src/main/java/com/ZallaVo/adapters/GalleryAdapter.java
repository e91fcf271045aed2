/*
 * Shows a list of background choices, each row loading an image with Glide and drawing a check
 * shade over the selected row. The selected index is kept in the "Image" SharedPreferences under
 * "Check" and reread on every bind. A tap saves the new index, refreshes the old and new rows so
 * the shade moves, updates the static BigCamera choice fields, and reports the choice to the
 * listener. While BigCamera.FIRST_ERASER is false, rows 0 to 2 show three fixed drawables; every
 * other row shows a path from the list.
 */
package com.ZallaVo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ZallaVo.R;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.helpers.rest.GlideApp;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    /**
     * Image paths bound by position; getItemCount returns its size, so it also sizes the list when
     * rows 0 to 2 show fixed drawables.
     */
    ArrayList<String> array;
    String selectedPath;
    ArrayList<Object> objects;
    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    private OnItemClickListener listener;
    private Context cont;
    /**
     * Index of the selected row; it is reread from the "Check" preference on every bind and set on
     * click.
     */
    int checked;
    /**
     * Views of the row bound most recently; each bind overwrites them, and checkVis works through
     * shade rather than through the holder.
     */
    ImageView image, shade;
    SharedPreferences sp_image;
    SharedPreferences.Editor edit;
    /**
     * While true, no row shows its check shade. It starts from the "FirstCam" preference, which
     * defaults to true. Any accepted click sets it false for this adapter only, without writing it
     * back.
     */
    boolean flag;


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public GalleryAdapter(Context context, ArrayList<String> array, OnItemClickListener listener) {
        this.cont = context;
        this.array = array;
        this.listener = listener;
        sp_image = cont.getSharedPreferences("Image", Context.MODE_PRIVATE);
        flag = sp_image.getBoolean("FirstCam", true);
        objects = new ArrayList<>();
        // Drawables are looked up by name; getIdentifier yields 0 when no drawable has that name.
        objects.add(cont.getResources().getIdentifier("no_bgd", "drawable", cont.getPackageName()));
        objects.add(cont.getResources().getIdentifier("color_bgd", "drawable", cont.getPackageName()));
        objects.add(cont.getResources().getIdentifier("patterns_bgd", "drawable", cont.getPackageName()));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Shows the shade only on the row whose position equals checked, and only once flag is false;
     * the holder argument is not used.
     */
    private void checkVis(ViewHolder holder, int position) {
        if (!flag) {
            if (position == checked) {
                shade.setVisibility(View.VISIBLE);
            } else {
                shade.setVisibility(View.INVISIBLE);
            }
        } else {
            shade.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        image = holder.itemView.findViewById(R.id.imgQueue);
        shade = holder.itemView.findViewById(R.id.imgCheck);
        // Reading here means a row redrawn after notifyItemChanged picks up the value the click
        // just saved, since apply updates the in-memory preferences at once.
        checked = sp_image.getInt("Check", 0);
        checkVis(holder, position);
        try {
            // Rows 0 to 2 take the fixed drawables only while FIRST_ERASER is false; every other
            // row, and every row when it is set, loads its path from array.
            if (position == 0 && !BigCamera.FIRST_ERASER) {
                GlideApp.with(cont).load(objects.get(0)).into(image);
            } else if (position == 1 && !BigCamera.FIRST_ERASER) {
                GlideApp.with(cont).load(objects.get(1)).into(image);
            } else if (position == 2 && !BigCamera.FIRST_ERASER) {
                GlideApp.with(cont).load(objects.get(2)).into(image);
            } else {
                selectedPath = array.get(position);
                GlideApp.with(cont).load(selectedPath).into(image);
            }
        } catch (Exception | OutOfMemoryError e) {
            if (BigCamera.FIRST_ERASER) {
                Toast.makeText(cont, "Glide error", Toast.LENGTH_SHORT).show();
            }
        }

        edit = sp_image.edit();



        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected does nothing, except for row 0, which
                // fires again on each tap.
                if (position != checked || position == 0) {

                    // Both the old and new rows are refreshed so the shade moves. For example,
                    // with checked 3, tapping 5 saves Check=5 and rebinds rows 3 and 5, and only
                    // row 5 then shows the shade.
                    int old = checked;

                    checked = position;

                    // Fixed rows set BigCamera.CHOSEN_ONE to their index and report it as a
                    // string; path rows set CHOSEN_ONE to -1 and report the path.
                    if (position == 0 && !BigCamera.FIRST_ERASER) {
                        BigCamera.CHOSEN_ONE = 0;
                        BigCamera.CHOSEN_ONE_CLICKED = true;
                        edit.putInt("Check", checked);
                        edit.apply();
                        notifyItemChanged(old);
                        notifyItemChanged(position);
                        flag = false;

                        listener.onItemClick(String.valueOf(0));
                    } else if (position == 1 && !BigCamera.FIRST_ERASER) {
                        BigCamera.CHOSEN_ONE = 1;
                        BigCamera.CHOSEN_ONE_CLICKED = true;
                        edit.putInt("Check", checked);
                        edit.apply();
                        notifyItemChanged(old);
                        notifyItemChanged(position);
                        flag = false;

                        listener.onItemClick(String.valueOf(1));
                    } else if (position == 2 && !BigCamera.FIRST_ERASER) {
                        BigCamera.CHOSEN_ONE = 2;
                        BigCamera.CHOSEN_ONE_CLICKED = true;
                        edit.putInt("Check", checked);
                        edit.apply();
                        notifyItemChanged(old);
                        notifyItemChanged(position);
                        flag = false;

                        listener.onItemClick(String.valueOf(2));
                    } else {
                        BigCamera.CHOSEN_ONE_CLICKED = false;
                        BigCamera.CHOSEN_ONE = -1;

                        // checked now equals position, so this is the tapped row's path, saved as
                        // PathTemp along with Check and Check2.
                        selectedPath = array.get(checked);
                        edit.putString("PathTemp", selectedPath);
                        edit.putInt("Check", checked);
                        edit.apply();
                        edit.putInt("Check2", checked);
                        edit.apply();
                        notifyItemChanged(old);
                        notifyItemChanged(position);
                        flag = false;

                        listener.onItemClick(array.get(checked));
                    }
                }

            }
        });
    }


    @Override
    public int getItemCount() {
        // Both branches give the size of array, whatever FIRST_ERASER holds.
        if (BigCamera.FIRST_ERASER) {
            return array.size();
        } else {
            return array.size();
        }
    }
}
