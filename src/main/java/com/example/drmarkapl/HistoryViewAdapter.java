/*
 * Shows one RecyclerView row per history entry, decoding each entry's three byte arrays through a
 * shared History object into the texts on screen. Binding also paces loading: binding one of the
 * last rows, or reaching the first row while scrolling up, may ask State.mHistoryListener for more
 * records. The shared State flags LOG_AGIN_FLG and LOG_AGIN_CHK limit how often that happens.
 * Every bound row's values are cached as strings in setHistory and passed, with the row position,
 * to the onItemClickListener when the row, its detail button or its file button is tapped.
 */
package com.example.drmarkapl;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

//履歴画面リサイクラービュー
public class HistoryViewAdapter extends RecyclerView.Adapter<HistoryViewAdapter.CustomViewHolder> {
    private Context context;

    /**
     * Caller-supplied; column 0 of a row is set to that row's position on each bind and is what
     * the click listener receives.
     */
    private int[][] Position;

    /**
     * One decoder shared by all binds; its inputs are replaced each time, so its outputs describe
     * only the row being bound.
     */
    private History mHistory;

    private int posi_up = 0;

    /**
     * Position of the previous bind; a smaller new position means the list is scrolling toward the
     * top.
     */
    private int FormerPosition = 0;
    private int Startflag = 0;


    /**
     * setHistory gets one 19-column row per Position row, and binds index both by position up to
     * SearchHistory.length - 1, so Position_temp needs at least as many rows as SearchHistory has
     * entries.
     */
    public HistoryViewAdapter(Context context, int[][] Position_temp, byte[][][] SearchHistory) {
        this.context = context;
        this.Position = Position_temp;
        this.SearchHistory = SearchHistory;
        this.setHistory = new String[Position_temp.length][19];
        this.mHistory = new History();
        this.posi_up = 0;
    }


    // ビュー作成
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_historyview, parent, false);
        return new CustomViewHolder(view);
    }

    //履歴格納状態
    private byte[][][] SearchHistory;
    /**
     * Filled per row only when that row is bound, so entries for rows never shown stay null.
     */
    private String[][] setHistory;


    /**
     * Each SearchHistory entry holds three byte arrays that go into History's setByte_C3,
     * setByte_C4 and setByte_C5 before changHistory turns them into the strings shown and cached
     * here.
     */
    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        mHistory.setByte_C3 = null;
        mHistory.setByte_C4 = null;
        mHistory.setByte_C5 = null;

        mHistory.setByte_C3 = SearchHistory[position][0];
        mHistory.setByte_C4 = SearchHistory[position][1];
        mHistory.setByte_C5 = SearchHistory[position][2];

        //ヒストリーデータ変換
        mHistory.changHistory();

        holder.textstartYMD.setText(mHistory.startYMD);         //開始　年 月 日
        holder.textfinishYMD.setText(mHistory.endYMD);          //終了　年 月 日

        holder.textfirsttime.setText(mHistory.Start_time);      //開始　時：分
        holder.textfinishtime.setText(mHistory.End_time);       //終了　時：分

        holder.textinfusion.setText(mHistory.yuekiDialog + "滴タイプ");           //輸液種類

        holder.textsetting.setText(mHistory.setteiDiarog + "ml");                 //指定量

        holder.textobjective.setText(mHistory.mokuhyoDiarog + "ml/h");                 //目標流量
        holder.textaverage.setText(mHistory.heikinDiarog + "ml/h");               //平均投与速度
        holder.textaccumulation.setText(mHistory.sekisanDialog + "ml");           //投与量

        holder.textstatus.setText(mHistory.Finish_status);               //状態
        if ("正常" != mHistory.Finish_status_AddChk && "正常終了" != mHistory.Finish_status_EndChk) {
            String Status_error = mHistory.Finish_status + "," + mHistory.Finish_status_EndChk;
            holder.textstatus.setText(Status_error);
        }

        if (mHistory.Keisoku_status == null) {
            holder.textmessage.setText(" ");         //メッセージ
        } else {
            holder.textmessage.setText(mHistory.Keisoku_status);         //メッセージ
        }
        // The detail button is hidden for a logsetIndex of 9999; INVISIBLE keeps its space so the
        // row layout does not shift.
        if (9999 == mHistory.logsetIndex) {
            holder.data_button.setVisibility(View.INVISIBLE);                 //詳細ボタン
        } else {
            holder.data_button.setVisibility(View.VISIBLE);                 //詳細ボタン
        }

        //履歴の末尾付近まで表示したら、次の履歴を取得する
        if (SearchHistory.length - position <= 3) {
            //現在取得中のログと、アプリが保有するログが同じ場合、残履歴を取得する
            if (State.LOG_ALL_P > Const.RECORDINFO_GET_LIMIT && State.LOG_DATA_END == 0) {
                // Reached only when one of the last three rows is bound (with 50 entries,
                // positions 47 to 49), State.LOG_ALL_P exceeds Const.RECORDINFO_GET_LIMIT and
                // State.LOG_DATA_END is 0. LOG_AGIN_FLG blocks further requests until the counter
                // below clears it; UpperDownFlag is 0 here and 1 for the top of the list.
                if (0 == State.LOG_AGIN_FLG) {
                    State.LOG_AGIN_FLG = 1;
                    State.mHistoryListener.LogGetagain(mHistory.HistoryNo, 0);
                }
            }
        }

        if ((0 < (FormerPosition - position))) {
            Log.d(ConfigActivity.class.getName(), "上方向に移動中");

            // On reaching row 0 while scrolling up, LOG_DATA_END is cleared so end-of-list
            // requests can start again, and a request with UpperDownFlag 1 is sent under the same
            // guard.
            if (position <= 0) {
                if (1 == State.LOG_DATA_END) {
                    State.LOG_DATA_END = 0;

                }
                if (0 == State.LOG_AGIN_FLG) {
                    State.LOG_AGIN_FLG = 1;
                    State.mHistoryListener.LogGetagain(mHistory.HistoryNo, 1);
                }

            }
        }
        //再取得フラグが立ってる場合、チェック回数を数えて解除する
        if (State.LOG_AGIN_FLG == 1) {
            // Starting from LOG_AGIN_CHK 0, the bind that sets the flag counts to 1, the next two
            // reach 2 and 3, and the third bind after it clears both. A new request from this
            // adapter can therefore come no sooner than the fourth bind after the previous one.
            if (State.LOG_AGIN_CHK == 3) {
                State.LOG_AGIN_FLG = 0;
                State.LOG_AGIN_CHK = 0;
            } else {
                State.LOG_AGIN_CHK++;

            }
        } else {
            State.LOG_AGIN_CHK = 0;

        }


        //情報格納
        setHistory[position][0] = mHistory.startYMD + mHistory.Start_time_ss;
        // Columns 0 to 7 hold display strings with units, 8 to 11 status texts and logsetIndex,
        // and 12 to 18 values without units, so a listener can use either form.
        setHistory[position][1] = mHistory.endYMD + mHistory.Finish_time_ss;
        setHistory[position][2] = mHistory.yuekiDialog + "滴タイプ";
        setHistory[position][3] = mHistory.setteiDiarog + "ml";
        setHistory[position][4] = mHistory.mokuhyoDiarog + "ml/h";
        setHistory[position][5] = mHistory.Cond_Correction + "%";//補正係数
        setHistory[position][6] = mHistory.heikinDiarog + "ml/h";
        setHistory[position][7] = mHistory.sekisanDialog + "ml";

        setHistory[position][8] = mHistory.Finish_status_AddChk;
        setHistory[position][9] = mHistory.Finish_status_EndChk;
        setHistory[position][10] = mHistory.Keisoku_status_Chk;
        setHistory[position][11] = String.valueOf(mHistory.logsetIndex);

        setHistory[position][12] = mHistory.Start_time_ss_int;
        setHistory[position][13] = mHistory.Finish_time_ss_int;

        setHistory[position][14] = String.valueOf(mHistory.yuekiDialog);
        setHistory[position][15] = String.valueOf(mHistory.Cond_Correction);

        setHistory[position][16] = String.valueOf(mHistory.mokuhyoDiarog);
        setHistory[position][17] = String.valueOf(mHistory.HistoryNo);
        setHistory[position][18] = String.valueOf(mHistory.TargetFlow);

        Position[position][0] = position;
        // Updated only after the scroll check above, which compares against the previous bind.
        FormerPosition = position;

        if (0 == Startflag) {
            Startflag = 1;
        }

        //項目詳細
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler captures this bind's position; when the holder is reused, its next
                // bind installs new handlers. The listener must be set before any tap, as it is
                // called without a null check.
                listener.onClick(view, Position[position][0], setHistory[position]);
            }
        });
        //詳細ボタン
        holder.data_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick_Button(view, Position[position][0], setHistory[position]);
            }
        });
        //ファイルボタン
        holder.file_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick_FILE_Button(view, Position[position][0], setHistory[position]);
            }
        });

    }


    @Override
    public int getItemCount() {
        return SearchHistory.length;
    }

    /**
     * Looks up the row's views once per inflated layout, so each bind only sets text, visibility
     * and handlers.
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {

        final LinearLayout linearLayout;

        final TextView textstartYMD;
        final TextView textfinishYMD;

        final TextView textfirsttime;
        final TextView textfinishtime;

        final TextView textinfusion;

        final TextView textsetting;

        final TextView textobjective;
        final TextView textaverage;
        final TextView textaccumulation;

        final TextView textstatus;
        final TextView textmessage;
        private Button data_button;
        private Button file_button;


        public CustomViewHolder(View view) {
            super(view);
            linearLayout = view.findViewById(R.id.linear_layout);
            textstartYMD = view.findViewById(R.id.YMD_starttext);
            textfinishYMD = view.findViewById(R.id.YMD_finishtext);
            textfirsttime = view.findViewById(R.id.firsttimetext);
            textfinishtime = view.findViewById(R.id.finishtimetext);
            textinfusion = view.findViewById(R.id.Infusiontext);
            textsetting = view.findViewById(R.id.settingtext);
            textobjective = view.findViewById(R.id.objectivetext);
            textaverage = view.findViewById(R.id.averagetext);
            textaccumulation = view.findViewById(R.id.accumulationtext);
            textstatus = view.findViewById(R.id.statustext);
            textmessage = view.findViewById(R.id.messagetext);

            data_button = view.findViewById(R.id.Detail_button);
            file_button = view.findViewById(R.id.File_button);

        }
    }


    private onItemClickListener listener;   // 리스너 객체 참조를 저장하는 변수

    //사용자가 정의한 리스너를 설정한다
    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    //클릭 시 호출되는 리스너 인터페이스 정의
    public interface onItemClickListener {
        void onClick(View view, int position, String[] getHistoryPosition);

        void onClick_Button(View view, int position, String[] getHistoryPosition);

        void onClick_FILE_Button(View view, int position, String[] getHistoryPosition);

    }

}
