package com.jalnorex.loader.zipstream;

/**
 * One tab-separated loader control record.
 */
public class LoaderControlLine {
    
    private String _progId;           // Loader ID
    private int _packageSequenceNumber;         // The sequence number
    private String _columnName;       // Column Name
    private String _tableName;        // Table Name
    private String _spare = "_";      // Spare field, always "_"
    private String _packageName;      // Name of the package to execute
    private String _columnType;       // The data type for this field
    private String _expression;       // The expression for this field
    
    public LoaderControlLine(String loaderId, int psn, String columnName,  String tableName, String packageName, String columnType, String expression) {
        this._progId                 = loaderId;
        this._packageSequenceNumber  = psn;
        this._columnName             = columnName;
        this._tableName              = tableName;
        this._packageName            = packageName;
        this._columnType             = columnType;
        this._expression             = expression;
    }

    public String toString() {
        // Builds eight tab-separated fields. The order differs from the constructor's: the spare
        // "_" sits between the table name and the package name. Null fields print as "null".
        return  _progId + 
                "\t" + _packageSequenceNumber +
                "\t" + _columnName +
                "\t" + _tableName +
                "\t" + _spare +
                "\t" + _packageName +
                "\t" + _columnType +
                "\t" + _expression;
    }
    
}
