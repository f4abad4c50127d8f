package com.gardevio.the_hinterlands;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.networking.PeersList;

/**
 * Wi-Fi P2P (Wi-Fi Direct) side of MainActivity, reached through AndroidInterface's WifiP2P*
 * calls: opens a channel to the system's WifiP2pManager, searches for peers and connects to one.
 * Found peers go to the game as a PeersList (Game.ainterface.WifiP2PSetPeerList), and
 * Game.ANDROID_ADHOC_CONNECTED_TO_SERVER is set once a group is formed with the other device as
 * its owner, the host.
 */
public class WifiDirectHelper
	{
	MainActivity activity;
	public WifiP2pManager manager;
	public WifiP2pManager.Channel channel;

	public WifiDirectHelper(MainActivity activity)
		{
		this.activity = activity;
		}

	/** Opens the channel and listens for peer and connection changes; later calls do nothing. */
	public void EnableDirectWifi()
		{
		// channel is set only here, so it doubles as the "already enabled" flag.
		if (channel != null)
			return;
		manager = (WifiP2pManager) activity.getSystemService(Context.WIFI_P2P_SERVICE);
		// Callbacks for this channel arrive on the main looper, the same thread the receiver runs
		// on.
		channel = manager.initialize(activity, activity.getMainLooper(), null);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
		filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		activity.registerReceiver(receiver, filter);
		}

	public void DiscoverPeers()
		{
		// EnableDirectWifi must have run first: manager and channel are null until then.
		manager.discoverPeers(channel, new LogListener("DiscoverPeers"));
		}

	/** The joining device asks to be the group's client, so the host it picks owns the group. */
	public void ConnectToDevice(String device_address)
		{
		WifiP2pConfig config = new WifiP2pConfig();
		config.deviceAddress = device_address;
		// 0 is the lowest of the 0 to 15 range, the strongest wish not to own the group.
		config.groupOwnerIntent = 0;
		manager.connect(channel, config, new LogListener("ConnectToDevice " + device_address));
		}

	final BroadcastReceiver receiver = new BroadcastReceiver()
		{
		@Override
		public void onReceive(Context context, Intent intent)
			{
			if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(intent.getAction()))
				{
				manager.requestPeers(channel, new WifiP2pManager.PeerListListener()
					{
					public void onPeersAvailable(WifiP2pDeviceList peers)
						{
						// Each peer's index is the list's size before it is added, so indices run
						// 0, 1, 2 in the system's order.
						PeersList peers_list = new PeersList();
						for (WifiP2pDevice device : peers.getDeviceList())
							peers_list.peers_info.add(new PeersList.PeerInfo(peers_list.peers_info.size(), device.deviceName, device.deviceAddress));
						// An empty list is still sent and marked changed, so the game also sees
						// the last peer go.
						peers_list.peers_changed = true;
						Game.ainterface.WifiP2PSetPeerList(peers_list);
						}
					});
				}
			else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(intent.getAction()))
				{
				manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener()
					{
					public void onConnectionInfoAvailable(WifiP2pInfo info)
						{
						LOG.d("WifiDirectHelper: group formed: " + info.groupFormed + ", group owner: " + info.isGroupOwner);
						// True only as a client of a formed group; owning the group, or having
						// none, leaves it false.
						Game.ANDROID_ADHOC_CONNECTED_TO_SERVER = info.groupFormed && !info.isGroupOwner;
						}
					});
				}
			}
		};

	/**
	 * The calls only start an operation, so success or failure is just logged; results come
	 * through receiver.
	 */
	static class LogListener implements WifiP2pManager.ActionListener
		{
		final String what;

		LogListener(String what)
			{
			this.what = what;
			}

		public void onSuccess()
			{
			LOG.d("WifiDirectHelper: " + what + " started");
			}

		public void onFailure(int reason)
			{
			LOG.d("WifiDirectHelper: " + what + " failed, reason: " + reason);
			}
		}
	}
