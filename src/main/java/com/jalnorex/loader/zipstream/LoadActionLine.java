package com.jalnorex.loader.zipstream;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoadActionLine {
    
    private String _progId;              // Loader ID
    private String _tableName;           // Table Name
    private int _sequenceNumber;         // The sequence number pre/post to use
    private String _prePost;             // Pre or post action marker
    private String _actionType;          // The type of action
    private String _action;              // The command to execute.
    private String _arguments;           // The arguments, maybe null.
    
    public LoadActionLine(String loaderId, String tableName, int psn, String prePost, String actionType, String action, String arguments) {
        this._progId           = loaderId;
        this._tableName        = tableName;
        this._sequenceNumber   = psn;
        this._prePost          = prePost;
        this._actionType       = actionType;
        this._action           = action;
        this._arguments        = arguments;
    }

    public String toString() {
        // SimpleDateFormat keeps mutable state, so a fresh one per call avoids sharing it across
        // threads.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
        
        // Builds nine tab-separated fields. The last two are the fixed tag "loadergen" and the
        // current time in the default time zone. A null field, such as _arguments, prints as
        // "null".
        return  _progId + 
                "\t" + _tableName +
                "\t" + _sequenceNumber +
                "\t" + _prePost +
                "\t" + _actionType +
                "\t" + _action +
                "\t" + _arguments +
                "\t" + "loadergen" +
                "\t" + df.format(new Date());
    }
    
}
