/*
 * Returns byte 2 of a received packet; arrays shorter than three bytes throw.
 */
package com.example.drmarkapl;

public class NotifyAnser {

    public  byte getaction_mode(byte[] reddata){
        return reddata[2];
    }

}
