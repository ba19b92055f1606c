/*
 * Binds a list of MAC address strings to RecyclerView rows, each showing the address and a button.
 * The list is held by reference, so rows reflect whatever the owner adds, and tapping a row's
 * button passes that row's current address to the registered onItemClickListener.
 */
package com.example.drmarkapl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class NewEntryAdapter extends RecyclerView.Adapter <NewEntryAdapter.CustomViewHolder>{

    private Context context;
    /**
     * The same list object the caller passed in; getItemCount and binding read it directly.
     */
    private List<String> ListDevice;
    //onClickメソッドを呼び出す為に必要です。
    private onItemClickListener listener;

    public NewEntryAdapter(Context context, List<String> ListDevice){
        this.context = context;
        this.ListDevice = ListDevice;
    }

    @Override
    public NewEntryAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_new_entry, parent, false);

        CustomViewHolder holder = new CustomViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(NewEntryAdapter.CustomViewHolder holder, int position) {
        final String device = ListDevice.get(position);
        holder.textView.setText(device);


        holder.BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the address matches the row's
                // current position rather than the position it was bound at.
                listener.onClick_Button(v, ListDevice.get(holder.getAdapterPosition()));
            }
        });
    }
    // リスナーを登録するメソッド
    public void setOnItemClickListener(onItemClickListener listener) {
        // Must be set before any button is tapped, since the click handler calls it without a null
        // check.
        this.listener = listener;
    }
    // コールバックを登録するインタフェース
    public interface onItemClickListener {
        void onClick_Button(View v, String macadress);
    }



    @Override
    public int getItemCount() {
        return ListDevice.size();
    }

    static class CustomViewHolder extends RecyclerView.ViewHolder{

        final TextView textView;
        private Button BT;

        public CustomViewHolder(View itemView){
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
            BT = itemView.findViewById(R.id.button);
        }
    }
}
