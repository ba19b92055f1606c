/*
 * Decodes a one-byte device status into bit flags and display strings. Bits 7 and 6 are removed
 * first. Bits 5 down to 0 are then tested from highest to lowest by comparing against each power
 * of two and subtracting it, so each ">= mask" test sees only the lower bits. getRDStatus fills
 * the public bitRDStatus array and picks the highest-priority message, leaving its level in
 * priority_chk; the three getEndStatus variants map the same byte to one end-state label, and
 * getRDStatus_Chk builds a short letter code. In logged (non-real-time) mode, a byte with both
 * bits 3 and 2 set is resolved to low or high flow using the two values stored by
 * setparameterStatus, so that call should come first, and getEndStatus can switch getRDStatus into
 * a notice mode that stays on.
 */
package com.example.drmarkapl;

import android.util.Log;

public class StatusAnalysis
{
    /**
     * Set to 1 only by getEndStatus when bit 0 remains, and never set back to 0 in this class;
     * while it is 1, getRDStatus returns the accumulated notice labels instead of the single
     * priority message.
     */
    private int notice_flg = 0;//お知らせフラグ
    /**
     * Priority level of the message chosen by the last getRDStatus call: it starts at 9 and lower
     * numbers win (1 for bit 4, 2 for flow, 3 for bit 5, 4 for the battery bits); getRDStatus_Chk
     * sets it to 0 and leaves it there.
     */
    public  int priority_chk = 0;//優先順位

    //"ステータス[0]｢0:正常動作 1:充電必要｣
    //            [1]
    //            [2]｢0:流量適正 1:流量OFF｣
    //            [3]
    //            [4]｢0:異常 1:流量設定値超え終了｣
    //            [5]
    //            [6]
    //            [7]"
    public int bitRDStatus[] = new int[8];//root ステータス格納配列
    /**
     * Current flow value and its threshold, compared only in the logged branches when bits 3 and 2
     * are both set: current below threshold means low flow, otherwise high.
     */
    private long getnow_FR = 0;//FR比較用
    private long getsetTF_st = 0;//TF比較用

    /**
     * Both values persist until the next call and default to 0, so without a call the test 0 < 0
     * is false and the high-flow case is chosen whenever both flow bits are set.
     */
    public void setparameterStatus(long getnow_FR, long getsetTF_st)
    {
        this.getnow_FR = getnow_FR;
        this.getsetTF_st = getsetTF_st;
    }

    /**
     * Returns either the single highest-priority message or, in notice mode, space-separated
     * labels for bits 5, 3, 2 and 0; bits 4 and 1 only ever affect the priority message. val 1
     * selects real-time decoding and any other value uses the logged-data rules. Example: 0x22
     * with notice mode off gives the bit 5 message at level 3, and bit 1 cannot replace it because
     * 3 > 4 is false.
     */
    public String getRDStatus(byte getbyteStatus, int val)
    {
        //お知らせ文字列
        String rebuild_str = null;
        //閾値処理後を格納
        String rebuild_msg = null;

        //"ステータス[0]｢0:正常動作 1:充電必要｣
        //            [1]
        //            [2]｢0:流量適正 1:流量OFF｣
        //            [3]
        //            [4]｢0:異常 1:流量設定値超え終了｣
        //            [5]
        //            [6]
        //            [7]"

        priority_chk = 9;
        // The initial 0x00 is overwritten at once by the input; the comparisons below unbox this
        // Byte.
        Byte ckStatus = (byte) 0x00;
        ckStatus = getbyteStatus;

        try
        {
            // Flags from the previous call must be cleared because only set bits are written
            // below.
            for (int i = 0; i <= 7; i++)
            {
                bitRDStatus[i] = 0;
            }

            // Bytes are signed, so a status with the top bit set is negative; bit 7 is taken off
            // here and the low bits are read as usual.
            if( getbyteStatus < 0 )
            {
                // Example: 0x90 is -112 as a byte; -112 - 128 = -240, which wraps to 16 (0x10)
                // when cast back to byte.
                ckStatus = (byte) (ckStatus - 0x80);//ビット演算済みの値を保持
            }

            // Bit 6 is discarded with no flag or message, only so the lower tests work.
            if(ckStatus >= 0x40 )
            {
                ckStatus = (byte) (ckStatus - 0x40);//ビット演算済みの値を保持
            }//00


            if ( ckStatus >= 0x20 )
            {
                bitRDStatus[5] = 1;
                ckStatus = (byte) (ckStatus - 0x20);//ビット演算済みの値を保持
                // priority_chk is still 9 here, so this always passes; the guard follows the same
                // pattern as the later bits.
                if ( priority_chk > 3 )
                {
                    rebuild_msg = "設定値が変更されました";
                    priority_chk = 3;
                }
                //お知らせ
                if ( 1 == notice_flg )
                {
                    if( null == rebuild_str ) rebuild_str =  "設定変更 " ;
                    else rebuild_str += "設定変更 " ;
                }
            }//トレンドリスト送信


            if (ckStatus >= 0x10 )
            {
                bitRDStatus[4] = 1;
                ckStatus = (byte) (ckStatus - 0x10);//ビット演算済みの値を保持
                // Assigned without a guard because level 1 is the highest, and only level 9 or 3
                // can be in force at this point.
                rebuild_msg = "総量が設定量を超えました";
                if ( priority_chk > 1 ) priority_chk = 1;
                //お知らせでは無い
            }//常に正常でない(OK?)

            // In real time, bits 3 and 2 are decoded independently. If both are set, both flags
            // and both notice labels appear, but the message stays the low-flow one because the
            // high-flow check already sees level 2.
            if( val  == 1 )//流量監視　リアルタイム指定
            {

                if (ckStatus >= 0x08 )
                {
                    bitRDStatus[3] = 1;
                    ckStatus = (byte) (ckStatus - 0x08);//ビット演算済みの値を保持
                    if ( priority_chk > 2 )
                    {
                        rebuild_msg = "流量が低過ぎます";
                        priority_chk = 2;
                    }
                    //お知らせ
                    if ( 1 == notice_flg )
                    {
                        if( null == rebuild_str ) rebuild_str =  "流量低 " ;
                        else rebuild_str += "流量低 " ;
                    }
                }//"流量低OFF"
                if (ckStatus >= 0x04 )
                {
                    bitRDStatus[2] = 1;
                    ckStatus = (byte) (ckStatus - 0x04);//ビット演算済みの値を保持
                    if ( priority_chk > 2 )
                    {
                        rebuild_msg = "流量が高過ぎます";
                        priority_chk = 2;
                    }
                    //お知らせ
                    if ( 1 == notice_flg )
                    {
                        if( null == rebuild_str ) rebuild_str =  "流量高 " ;
                        else rebuild_str += "流量高 " ;
                    }
                }//"流量高OFF"
            }
            else//トレンド及び履歴閲覧
            {
                // Both flow bits together are handled as flow off, and only one of bitRDStatus[3]
                // or [2] is set. Example: current 5 with threshold 10 marks low flow, while 10
                // with threshold 10 marks high.
                if (ckStatus >= 0x0C )//流量OFF、正常または低い場合
                {
                    ckStatus = (byte) (ckStatus - 0x0C);//ビット演算済みの値を保持
                    if ( getnow_FR < getsetTF_st )
                    {
                        bitRDStatus[3] = 1;
                        //コンフリクト回避処理
                        if ( priority_chk > 2 )
                        {
                            rebuild_msg = "流量が低過ぎます";
                            priority_chk = 2;
                        }

                        if ( 1 == notice_flg )
                        {
                            if( null == rebuild_str ) rebuild_str =  "流量低 " ;
                            else rebuild_str += "流量低 " ;
                        }
                    }
                    else//以上or正常
                    {
                        bitRDStatus[2] = 1;
                        //コンフリクト回避処理
                        if ( priority_chk > 2 )
                        {
                            rebuild_msg = "流量が高過ぎます";
                            priority_chk = 2;
                        }

                        if ( 1 == notice_flg )
                        {
                            if( null == rebuild_str ) rebuild_str =  "流量高 " ;
                            else rebuild_str += "流量高 " ;
                        }
                    }//if
                }//"OFF"
                else
                {
                    // Reached with at most one of bits 3 and 2 set, so at most one of these two
                    // branches runs.
                    if (ckStatus >= 0x08 )
                    {
                        bitRDStatus[3] = 1;
                        ckStatus = (byte) (ckStatus - 0x08);//ビット演算済みの値を保持
                        if ( priority_chk > 2 )
                        {
                            rebuild_msg = "流量が低過ぎます";
                            priority_chk = 2;
                        }
                        //お知らせ
                        if ( 1 == notice_flg )
                        {
                            if( null == rebuild_str ) rebuild_str =  "流量低 " ;
                            else rebuild_str += "流量低 " ;
                        }
                    }//"流量低OFF"

                    if (ckStatus >= 0x04 )
                    {
                        bitRDStatus[2] = 1;
                        ckStatus = (byte) (ckStatus - 0x04);//ビット演算済みの値を保持
                        if ( priority_chk > 2 )
                        {
                            rebuild_msg = "流量が高過ぎます";
                            priority_chk = 2;
                        }
                        //お知らせ
                        if ( 1 == notice_flg )
                        {
                            if( null == rebuild_str ) rebuild_str =  "流量高 " ;
                            else rebuild_str += "流量高 " ;
                        }
                    }//"流量高OFF"
                }//else
            }

            // Bit 1 gives a level 4 message only if no level 1 to 3 message was chosen earlier.
            if (ckStatus >= 0x02 )
            {
                bitRDStatus[1] = 1;
                ckStatus = (byte) (ckStatus - 0x02);//ビット演算済みの値を保持
                if ( priority_chk > 4 )
                {
                    rebuild_msg = "充電してください" + " " + "電源をOFFにします";
                    priority_chk = 4;
                }
            }//"充電してください"
            if (ckStatus >= 0x01 )
            {
                bitRDStatus[0] = 1;
                ckStatus = (byte) (ckStatus - 0x01);//ビット演算済みの値を保持
                // Because this test uses >=, when bits 1 and 0 are both set and nothing higher is,
                // this shorter message replaces the bit 1 one at the same level 4.
                if ( priority_chk >= 4 )
                {
                    rebuild_msg = "充電してください";
                    priority_chk = 4;
                }
                //お知らせ
                if ( 1 == notice_flg )
                {
                    // Bit 0 is tested last, so this label always ends the string and carries no
                    // trailing space.
                    if( null != rebuild_str ) rebuild_str += "Lowバッテリー" ;
                    else rebuild_str =  "Lowバッテリー" ;
                }
            }//"Lowバッテリー"

            if ( 1 != notice_flg  )//お知らせでない場合は優先メッセージを返す
            {
                rebuild_str = rebuild_msg;
            }
            // Callers get a single space rather than null when nothing produced text, for example
            // status 0x00 or a status with only bits 7 and 6 set.
            if( null == rebuild_str ) rebuild_str = " ";

            // Every successful decode is also printed to standard output with a prefix.
            System.out.println("TEST:"+rebuild_str);
            return rebuild_str;
        }

        catch (Exception e)
        {

            Log.d(History.class.getName(), "ERROR:" + e.toString());

        }

        // Reached only after a caught exception; it returns the priority message built so far,
        // which may be null.
        return rebuild_msg;
    }



    /**
     * Maps the byte to one end-state label. Because each of bits 5 down to 1 overwrites the label,
     * the lowest set bit among them wins; for example, 0x0A (bits 3 and 1) yields the bit 1 label.
     * Bit 0 adds no text but turns on notice mode for later getRDStatus calls. The result is a
     * single space when none of bits 5 to 1 is set.
     */
    public String getEndStatus(byte getStatus)
    {

        //閾値処理後を格納
        String rebuild_sts = null;

        //"ステータス[0]｢0:正常動作 1:充電必要｣
        //            [1]
        //            [2]｢0:流量適正 1:流量OFF｣
        //            [3]
        //            [4]｢0:異常 1:流量設定値超え終了｣
        //            [5]
        //            [6]
        //            [7]

        Byte temp_rem = (byte) 0x00;

        try
        {
            if( getStatus < 0 )
            {
                // getStatus is kept equal to temp_rem, so the else branch of the bit 6 test, which
                // copies getStatus back, keeps the already stripped value.
                temp_rem = (byte) (getStatus- 0x80);//演算用
                getStatus = temp_rem;
            }
            else
            {
                temp_rem = getStatus;
            }//演算後余剰の保存

            if(temp_rem >= 0x40 )
            {
                temp_rem = (byte) (temp_rem - 0x40);//演算用
                getStatus = temp_rem;
            }
            else
            {
                temp_rem = getStatus;
            }//演算後余剰の保存



            //Lowバッテリー
            if( temp_rem >= 0x20 )
            {
                temp_rem = (byte) (temp_rem- 0x20);
                rebuild_sts = "ローバッテリー";
            }//余剰

            //電源断
            if( temp_rem >= 0x10 )
            {
                temp_rem = (byte) (temp_rem- 0x10);//演算用
                rebuild_sts = "電源断";
            }//余剰
            if(temp_rem >= 0x08 )
            {
                temp_rem = (byte) (temp_rem - 0x08);//演算用
                rebuild_sts = "停止";
            }//余剰

            if(temp_rem >= 0x04 )
            {
                temp_rem = (byte) (temp_rem - 0x04);//演算用
                rebuild_sts = "積算流量超過";
            }//余剰

            if(temp_rem >= 0x02 )
            {
                temp_rem = (byte) (temp_rem - 0x02);//演算用
                rebuild_sts = "積算流量不足";
            }//余剰

            if(temp_rem >= 0x01)
            {
                // Only place notice_flg changes; a status without bit 0 does not clear it.
                notice_flg = 1;
            }//余剰

            if ( null == rebuild_sts  )
            {
                rebuild_sts = " ";
            }
        }

        catch (Exception e)
        {

            Log.d(History.class.getName(), "ERROR:" + e.toString());

        }
        return rebuild_sts;



    }


    /**
     * Examines only bits 2 and 1 after stripping bits 7 to 3. Bit 1 overwrites bit 2, so both set
     * gives the bit 1 label, and neither gives "正常". Bit 0 is ignored, notice mode is not touched,
     * and there is no exception handler here.
     */
    public String getEndStatus_AddChk(byte getStatus)
    {

        //閾値処理後を格納
        String rebuild_sts = null;

        //"ステータス[0]｢0:正常動作 1:充電必要｣
        //            [1]
        //            [2]｢0:流量適正 1:流量OFF｣
        //            [3]
        //            [4]｢0:異常 1:流量設定値超え終了｣
        //            [5]
        //            [6]
        //            [7]

        Byte temp_rem = (byte) 0x00;

        if( getStatus < 0 )
        {
            temp_rem = (byte) (getStatus- 0x80);//演算用
            getStatus = temp_rem;
        }
        else
        {
            temp_rem = getStatus;
        }//演算後余剰の保存

        if(temp_rem >= 0x40 )
        {
            temp_rem = (byte) (temp_rem - 0x40);//演算用
            getStatus = temp_rem;
        }
        else
        {
            temp_rem = getStatus;
        }//演算後余剰の保存



        //Lowバッテリー
        if( temp_rem >= 0x20 )
        {
            temp_rem = (byte) (temp_rem- 0x20);
        }//余剰

        //電源断
        if( temp_rem >= 0x10 )
        {
            temp_rem = (byte) (temp_rem- 0x10);//演算用
        }//余剰
        if(temp_rem >= 0x08 )
        {
            temp_rem = (byte) (temp_rem - 0x08);//演算用
        }//余剰

        if(temp_rem >= 0x04 )
        {
            temp_rem = (byte) (temp_rem - 0x04);//演算用
            rebuild_sts = "積算流量超過";
        }//余剰

        if(temp_rem >= 0x02 )
        {
            // No subtraction is needed because no lower bit is examined afterwards.
            rebuild_sts = "積算流量不足";
        }//余剰

        if ( null == rebuild_sts  )
        {
            rebuild_sts = "正常";
        }

        return rebuild_sts;



    }


    /**
     * Labels only bits 5, 4 and 3, again with the lowest set bit winning; bits 2 and 1 are
     * stripped without text, and bit 0 is not read. Example: 0x14 (bits 4 and 2) gives "電源断". If
     * none of bits 5 to 3 is set, the default is "正常終了".
     */
    public String getEndStatus_EndChk(byte getStatus)
    {

        //閾値処理後を格納
        String rebuild_sts = null;

        //"ステータス[0]｢0:正常動作 1:充電必要｣
        //            [1]
        //            [2]｢0:流量適正 1:流量OFF｣
        //            [3]
        //            [4]｢0:異常 1:流量設定値超え終了｣
        //            [5]
        //            [6]
        //            [7]

        Byte temp_rem = (byte) 0x00;

        if( getStatus < 0 )
        {
            temp_rem = (byte) (getStatus- 0x80);//演算用
            getStatus = temp_rem;
        }
        else
        {
            temp_rem = getStatus;
        }//演算後余剰の保存

        if(temp_rem >= 0x40 )
        {
            temp_rem = (byte) (temp_rem - 0x40);//演算用
            getStatus = temp_rem;
        }
        else
        {
            temp_rem = getStatus;
        }//演算後余剰の保存



        //Lowバッテリー
        if( temp_rem >= 0x20 )
        {
            temp_rem = (byte) (temp_rem- 0x20);
            rebuild_sts = "ローバッテリー";
        }//余剰

        //電源断
        if( temp_rem >= 0x10 )
        {
            temp_rem = (byte) (temp_rem- 0x10);//演算用
            rebuild_sts = "電源断";
        }//余剰
        if(temp_rem >= 0x08 )
        {
            temp_rem = (byte) (temp_rem - 0x08);//演算用
            rebuild_sts = "停止";
        }//余剰

        if(temp_rem >= 0x04 )
        {
            temp_rem = (byte) (temp_rem - 0x04);//演算用
        }//余剰

        if(temp_rem >= 0x02 )
        {
            temp_rem = (byte) (temp_rem - 0x02);//演算用
        }//余剰

        if ( null == rebuild_sts  )
        {
            rebuild_sts = "正常終了";
        }

        return rebuild_sts;



    }



    /**
     * Builds a letter code in the fixed order H (bit 4), then L and O for the flow bits, then V
     * (bit 0); bits 5 and 1 are stripped silently. Example: 0x19 with val 1 gives "HLV". It does
     * not touch bitRDStatus.
     */
    public String getRDStatus_Chk(byte getStatus, int val)
    {

        //閾値処理後を格納
        String rebuild_sts = null;

        //"ステータス[0]｢0:正常動作 1:充電必要｣
        //            [1]
        //            [2]｢0:流量適正 1:流量OFF｣
        //            [3]
        //            [4]｢0:異常 1:流量設定値超え終了｣
        //            [5]
        //            [6]
        //            [7]

        Byte temp_rem = (byte) 0x00;
        priority_chk = 0;

        try
        {
            //---*****禁則処理*****---
            if( getStatus < 0 )
            {
                temp_rem = (byte) (getStatus- 0x80);//演算用
                getStatus = temp_rem;
            }
            else
            {
                temp_rem = getStatus;
            }//演算後余剰の保存
            //---****************---

            //锁定用禁则
            if(temp_rem >= 0x40 )
            {
                temp_rem = (byte) (temp_rem - 0x40);//演算用
                getStatus = temp_rem;
            }
            else
            {
                temp_rem = getStatus;
            }//演算後余剰の保存

            //優先順位 H > L > V

            if( temp_rem >= 0x20 )
            {
                temp_rem = (byte) (temp_rem- 0x20);
            }//余剰

            if( temp_rem >= 0x10 )
            {
                temp_rem = (byte) (temp_rem- 0x10);//演算用
                rebuild_sts = "H";
            }//余剰

            // In real time, bits 3 and 2 are read independently, so both set gives "LO".
            if( 1 == val  )//流量監視　リアルタイム指定	 流量OFF検知
            {
                if( temp_rem >= 0x08 )
                {
                    temp_rem = (byte) (temp_rem- 0x08);//演算用
                    if( null == rebuild_sts   ) rebuild_sts = "L";
                    else rebuild_sts += "L" ;
                }//余剰

                if( temp_rem < 0x04)
                {
                    //流量適正
                }
                else
                {
                    temp_rem = (byte) (temp_rem - 0x04);//演算用
                    if( rebuild_sts != null )
                    {
                        rebuild_sts += "O";//流量高             流量OFF
                    }
                    else
                    {
                        rebuild_sts = "O";
                    }
                }//余剰

            }
            else//ログ解析　リアルタイムではない  トレンド、履歴閲覧
            {
                // As in getRDStatus, the two flow bits together resolve to a single letter chosen
                // by the stored flow values.
                if(temp_rem >= 0x0C )//流量OFFエラー
                {
                    temp_rem = (byte) (temp_rem- 0x0C);
                    if ( getnow_FR < getsetTF_st )
                    {
                        /***** ---流量低の時 ---*******/
                        if( null == rebuild_sts   ) rebuild_sts = "L";
                        else rebuild_sts += "L" ;
                    }
                    else/***** ---流量正常の時 ---*******/
                    {
                        if( rebuild_sts != null )
                        {
                            rebuild_sts += "O";//流量高             流量OFF
                        }
                        else
                        {
                            rebuild_sts = "O";
                        }
                    }
                }
                else//流量OFFエラーではない
                {
                    if( temp_rem >= 0x08 )
                    {
                        temp_rem = (byte) (temp_rem- 0x08);//演算用
                        if( null == rebuild_sts   )rebuild_sts = "L";
                        else rebuild_sts += "L" ;
                    }//余剰
                    if( temp_rem >= 0x04)
                    {
                        /***** ---流量高の時 ---*******/
                        temp_rem = (byte) (temp_rem - 0x04);//演算用
                        if( rebuild_sts != null )
                        {
                            rebuild_sts += "O";//流量高             流量OFF
                        }
                        else
                        {
                            rebuild_sts = "O";
                        }
                    }
                }
            }



            // Bit 1 is removed only so that the bit 0 test sees 0 or 1.
            if( temp_rem >= 0x02 )
            {
                temp_rem = (byte) (temp_rem- 0x02);//演算用
            }//余剰


            if( temp_rem >= 0x01 )
            {
                if( null == rebuild_sts   )rebuild_sts = "V";
                else rebuild_sts += "V" ;
            }

            if( null == rebuild_sts  )
            {
                rebuild_sts = " ";
            }

        }

        catch (Exception e)
        {

            Log.d(History.class.getName(), "ERROR:" + e.toString());

        }
        // After a caught exception this can still be null.
        return rebuild_sts;



    }



}
