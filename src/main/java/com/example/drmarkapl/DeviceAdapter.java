/*
 * Feeds a RecyclerView with one row per device, built from parallel lists in which the same index
 * belongs to the same device. The size of ListName sets the row count. onBindViewHolder fills the
 * row's text views, colours the name by the patrol flag, shows a Bluetooth on or off icon, and
 * routes taps on the row and on its edit button to the listener given to setOnItemClickListener.
 * The lists are stored by reference, so the owner's later changes to them appear on the next bind.
 */
package com.example.drmarkapl;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/*!
 *	@class DeviceAdapter
 *	@brief デバイスアダプタクラス
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.CustomViewHolder> {

    /**
     * Every list field is indexed with the same position in onBindViewHolder, so each must hold at
     * least getItemCount() entries.
     */
    private List<String> ListName;
    private List<String> ListMac;
    private List<String> Listmessage;
    private List<String> Listaction;
    private List<String> Liststatus;
    private List<String> Listupdate;
    private List<Boolean> BLEconnect;
    /**
     * Grows as rows are bound: each position not yet present is appended, and the click handlers
     * pass on the value stored at the tapped index.
     */
    private List<Integer> Position;
    private List<String> ListPatrol;
    private Context context;

    /**
     * Must be set before any row can be tapped, because both click handlers call it without a null
     * check.
     */
    private onItemClickListener listener;

    /**
     * @fn public DeviceAdapter(Context context, List<String> ListName,List<String> ListMac,List<String> Listmessage,List<String> Listaction,List<Boolean> BLEconnect, List<Integer> Position,List<String> Liststatus,List<String> Listupdate,List<String> ListPatrol)
     * @brief DeviceAdapterクラスのコンストラクタ
     * @param context:コンテキスト
     * @param ListName:アプリ内で使用の名称
     * @param ListMac:MACアドレス
     * @param Listmessage:画面表示・短縮メッセージ
     * @param Listaction:画面表示・詳細メッセージ
     * @param BLEconnect:BluetoothのON/OFF表示用
     * @param Position:リストの項目ID
     * @param Liststatus:画面表示用・状態表示
     * @param Listupdate:画面表示用・再計測時刻
     * @param ListPatrol:画面表示用・巡回フラグ
     * @retval なし
     */
    public DeviceAdapter(Context context, List<String> ListName,List<String> ListMac,List<String> Listmessage,List<String> Listaction,List<Boolean> BLEconnect, List<Integer> Position,List<String> Liststatus,List<String> Listupdate,List<String> ListPatrol ){
        this.context = context;
        this.ListName = ListName;
        this.ListMac = ListMac;
        this.Listmessage = Listmessage;
        this.Listaction = Listaction;
        this.Liststatus = Liststatus;
        this.Listupdate = Listupdate;
        this.BLEconnect = BLEconnect;
        this.Position = Position;
        this.ListPatrol = ListPatrol;
    }

    /**
     * @fn public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
     * @brief 表示
     * @param parent ,viewType
     * @retval CustomViewHolder
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_device, parent, false);
        return new CustomViewHolder(view);
    }

    /**
     * @fn public void onBindViewHolder(final CustomViewHolder holder, int position)
     * @brief 表示
     * @param holder position
     * @retval なし
     */
    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {

        String tempName = ListName.get(position);
        // The colour that follows comes from the patrol flag, read with Integer.parseInt, so
        // ListPatrol entries must be numeric text. 1 gives blue and any other number gives gray.
        holder.textname.setText(tempName);

        //巡回設定を文字色で判別
        if (1 == Integer.parseInt(ListPatrol.get(position))) {
            //巡回が設定されている場合
            holder.textname.setTextColor(Color.BLUE);
        } else {
            //巡回が未設定の場合
            holder.textname.setTextColor(Color.GRAY);
        }

        // tempName is reused for each field, and every text comes straight from the list at this
        // position.
        tempName = ListMac.get(position);
        holder.textmac.setText(tempName);

        tempName = Listmessage.get(position);
        holder.textmessage.setText(tempName);

        tempName = Listaction.get(position);
        holder.textaction.setText(tempName);

        tempName = Liststatus.get(position);
        holder.textstatus.setText(tempName);

        tempName = Listupdate.get(position);
        holder.textupdate.setText(tempName);

        //リストの位置保存
        if(!Position.contains(position)){
            // A position is only added when missing. Bound in order 0, 1, 2, the list is [0, 1, 2]
            // and Position.get(i) equals i. If row 3 is bound before row 2, it becomes [0, 1, 3,
            // 2] and index 2 holds 3.
            Position.add(position);
        }

        // Each BLEconnect entry is unboxed here, so it must be non-null; true shows the connected
        // icon.
        if(BLEconnect.get(position)){
            holder.viewimage.setImageResource(R.drawable.bt_on);
        }else{
            holder.viewimage.setImageResource(R.drawable.bt_off);
        }

        //listenter:リスナー。　依頼者を渡された処理を実行する。
        //clickを渡す。
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at tap time instead of using the bound position, so
                // the callback gets the row's current place even after items have moved.
                listener.onClick(v, ListName.get(holder.getAdapterPosition()), ListMac.get(holder.getAdapterPosition()), Position.get(holder.getAdapterPosition()));
            }
        });

        //ボタンを押したときの処理
        holder.edit_button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Passes the same arguments as a row tap; only the callback method differs, which
                // lets the listener tell the edit button from the row.
                listener.onClick_Button(v, ListName.get(holder.getAdapterPosition()), ListMac.get(holder.getAdapterPosition()), Position.get(holder.getAdapterPosition()));
            };
        });
    }

    /**
     * @fn public void setOnItemClickListener(DeviceAdapter.onItemClickListener listener)
     * @brief リスナ登録
     * @param listener
     * @retval なし
     */
    // リスナー登録
    public void setOnItemClickListener(DeviceAdapter.onItemClickListener listener) {
        this.listener = listener;
    }

    // click lister イベント取得用のリスナーインタフェース
    public interface onItemClickListener{
        /**
         * Receives the tapped device's name, its MAC address and the Position entry for the tapped
         * index.
         */
        void onClick(View view, String name, String mac , int position);
        void onClick_Button(View view, String name, String mac, int position);
    }

    /**
     * @fn public int getItemCount()
     * @brief リスト数を返す
     * @param　なし
     * @retval int
     */
    @Override
    public int getItemCount() {
        // Only ListName sets the count, so the other lists must be at least as long.
        return ListName.size();
    }

    /**
     * @class CustomViewHolder
     * @brief デバイスデータ表示用のViewHolderクラス
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout linearLayout;
        final TextView textname;
        final TextView textmac;
        final TextView textmessage;
        final TextView textaction;
        final TextView textstatus;
        final TextView textupdate;

        private ImageView viewimage;
        private Button edit_button;

        /**
         * @fn public CustomViewHolder(View itemView)
         * @brief コンストラクタ
         * @param itemView:項目のビュー
         * @retval なし
         */
        public CustomViewHolder(View itemView) {
            super(itemView);
            // Each holder looks up its views once, when it is created, so binding a row only sets
            // values. The ids come from the adapter_device layout.
            linearLayout = itemView.findViewById(R.id.linear_layout);
            textname = itemView.findViewById(R.id.text_view);
            textmac = itemView.findViewById(R.id.text_view2);
            textaction = itemView.findViewById(R.id.action_view);
            textmessage = itemView.findViewById(R.id.messege_view);
            textstatus = itemView.findViewById(R.id.status_view);
            textupdate = itemView.findViewById(R.id.updateTime_view);

            edit_button = itemView.findViewById(R.id.Edit_button);

            viewimage = itemView.findViewById(R.id.blu_View);
        }
    }
}
