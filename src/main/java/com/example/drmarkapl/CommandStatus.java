/*
 * Holds one mutable command condition that starts at STOP and is read or replaced through its
 * getter and setter.
 */
package com.example.drmarkapl;

//コマンド状態クラス
class CommandStatus {

    private COMMAND_CONDITION condition;

    CommandStatus() {
        condition = COMMAND_CONDITION.STOP;
    }

    //curent
    public COMMAND_CONDITION getCondition() {
        return condition;
    }

    //update
    public void setCondition(COMMAND_CONDITION condition) {
        this.condition = condition;
    }
}
