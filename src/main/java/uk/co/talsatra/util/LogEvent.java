/*
 * Holds an event's id, severity and file name, which only the constructor sets.
 */
package uk.co.talsatra.util;

/**
* This class defines a loging event
*/
public class LogEvent {
private String id;
private String file;
private long severity;

public LogEvent(String mid,long mseverity,String mfile){
 id=mid;
 severity=mseverity;
 file=mfile;
}

public String getId(){
return id;
}

public String getFile(){
return file;
}

public long getSeverity(){
return severity;
}

}
