/*
 * Holds a network's name, index, priority and state, ordered by ascending priority so that sorting
 * puts lower numbers first.
 */
package in.co.cc.nsdk.ad;

public class NetworkPriority implements Comparable<NetworkPriority>{
	
	public String name;
	public int index;
	public int priority;
	public int state;
	 
	public NetworkPriority(String name,int index,int priority,int state){
		this.name=name;
		this.index=index;
		this.priority=priority;
		this.state=state;
	}
	public int getPriority(){
		return this.priority;
	}
	
	@Override
	public int compareTo(NetworkPriority another) {
		// Negative when this priority is smaller: 1 against 3 gives -2.
		return this.priority - another.getPriority();
	}
	@Override
	public String toString(){
		return "[ name="+this.name+", index="+this.index+", priority="+this.priority+" State "+this.state+"]\n";
	}

}
