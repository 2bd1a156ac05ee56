// Stand-in for Unity's com.unity3d.player.UnityPlayer, which only a Unity build ships: not Unity's code.
// OffersUnity finds it by reflection; it prints each message it gets and keeps it for a caller to read.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
	/** Each message received, as { objectName, methodName, message }, oldest first. */
	public static final List<String[]> received = new ArrayList<String[]>();

	public static void UnitySendMessage(String objectName, String methodName, String message)
	{
		System.out.println("UnitySendMessage(" + objectName + ", " + methodName + ", \"" + message + "\")");
		received.add(new String[] { objectName, methodName, message });
	}
}
