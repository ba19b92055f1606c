/*
 * Checks that StatusAnalysis ignores the top bit of a status byte. 0x88 gives the same low-flow
 * text that status 0x08 produces in MeasureTest, and 0x7F, with all seven low bits set, still
 * reads, both for the banner texts and for the check strings.
 */
package com.example.drmarkapl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatusAnalysisTest {
    @Test
    public void topBitIsDroppedAndTheLowBitsStillRead() {
        StatusAnalysis analysis = new StatusAnalysis();
        assertEquals("流量が低過ぎます", analysis.getRDStatus((byte) 0x88, 1));
        assertEquals("総量が設定量を超えました", analysis.getRDStatus((byte) 0x7F, 1));
        assertEquals("HLV", analysis.getRDStatus_Chk((byte) 0x99, 1));
        assertEquals("HLOV", analysis.getRDStatus_Chk((byte) 0x7F, 1));
        assertEquals("停止", analysis.getEndStatus_EndChk((byte) 0x88));
        assertEquals("積算流量不足", analysis.getEndStatus_AddChk((byte) 0x7F));
        assertEquals("停止", analysis.getEndStatus((byte) 0x88));
        assertEquals("積算流量不足", analysis.getEndStatus((byte) 0x7F));
    }
}
