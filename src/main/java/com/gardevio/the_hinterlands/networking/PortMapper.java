/*
 * Uses UPnP gateway discovery from the weupnp library to forward a port on the local router to
 * this machine, and to remove that forwarding again. TryToOpenPort stores the port and the chosen
 * gateway in fields, and ClosePort reuses them. ClosePort does nothing until activeGW has been
 * set. Both steps handle TCP first and then UDP, and UDP is tried only when the TCP step reports
 * success.
 */
package com.gardevio.the_hinterlands.networking;

import com.gardevio.basics.common.LOG;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.bitlet.weupnp.GatewayDevice;
import org.bitlet.weupnp.GatewayDiscover;
import org.bitlet.weupnp.PortMappingEntry;
import org.xml.sax.SAXException;

public class PortMapper {
    /**
     * Replaced on each TryToOpenPort call; ClosePort removes the mapping for whatever value it
     * holds at that time.
     */
    private int PORT = 6991; // default port
    private short WAIT_TIME = 10;
    private boolean LIST_ALL_MAPPINGS = false;
    
    GatewayDevice activeGW;
    
    
    public void TryToOpenPort(int port){
        PORT = port;
        LOG.s("PortMapper: trying to open port, looking for gateways...");
        GatewayDiscover discover = new GatewayDiscover();
     
        // Any discovery error is logged and leaves this null, which ends the call at the empty
        // check below.
        Map<InetAddress, GatewayDevice> gateway_map_inet = null; 
        try {
            gateway_map_inet = discover.discover();
        } catch (SocketException e) {
            LOG.s("PortMapper: SocketException");
            e.printStackTrace();
        } catch (UnknownHostException e) {
            LOG.s("PortMapper: UnknownHostException");
            e.printStackTrace();
        } catch (IOException e) {
            LOG.s("PortMapper: IOException");
            e.printStackTrace();
        } catch (SAXException e) {
            LOG.s("PortMapper: SAXException");
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            LOG.s("PortMapper: ParserConfigurationException");
            e.printStackTrace();
        }
        
            if(gateway_map_inet == null || gateway_map_inet.isEmpty() == true){
                LOG.s("PortMapper: No gateways found");
                return;
            }  
    
        // A null gateway ends the call before any mapping is attempted.
        activeGW = discover.getValidGateway();
        
        if (activeGW == null){
            LOG.s("PortMapper: No active gateways found");
            return;
        }
  
        PortMappingEntry portMapping = new PortMappingEntry();
   
        LOG.s("PortMapper: Gateway found, name: " 
              + activeGW.getFriendlyName()
              + ", this internal IP: "
              + activeGW.getLocalAddress().getHostAddress());
  
  
      
      InetAddress localAddress = activeGW.getLocalAddress();
      LOG.s("PortMapper: Using local ip address: "
              + localAddress.getHostAddress());
      // Only used for logging; if the lookup fails it stays null and mapping still goes ahead.
      String externalIPAddress = null;
      try {
        externalIPAddress = activeGW.getExternalIPAddress();
    } catch (IOException e) {
        e.printStackTrace();
    } catch (SAXException e) {
        e.printStackTrace();
    }
      LOG.s("PortMapper: And External ip address: " + externalIPAddress);
  
      try {
        // A true result means the router already has a TCP mapping for PORT. No request is sent
        // then, and the code does not check which host that mapping points to.
        if (!activeGW.getSpecificPortMappingEntry(PORT,
                "TCP", portMapping)) {
            LOG.s("PortMapper: Sending port open request for port " + PORT);
           
            // Maps external PORT to the same internal port on this machine's local address. The
            // result of the UDP mapping is not checked.
            if (activeGW.addPortMapping(PORT,
                  PORT,
                  localAddress.getHostAddress(),
                  "TCP",
                  "The_Hinterlands")) {
                
                activeGW.addPortMapping(PORT,
                        PORT,
                        localAddress.getHostAddress(),
                        "UDP",
                        "The_Hinterlands") ;
                
              LOG.s("PortMapper: Port opened successfully!");
          } else {
            LOG.s("PortMapper: Port not opened for some reason.");
          }
      } else {
          LOG.s("PortMapper: Port " + PORT + " is already opened, it should be good.");

      }
  } catch (IOException e) {
      e.printStackTrace();
  } catch (SAXException e) {
      e.printStackTrace();
  }

  }
    
    /**
     * Connection, IO and SAX errors are logged and not rethrown; the UDP mapping is only removed
     * after the TCP removal succeeds.
     */
    public void ClosePort(){
        LOG.s("PortMapper: Trying to close port");
        try {
            if(activeGW != null){
                if(activeGW.deletePortMapping(PORT, "TCP")){
                    
                    activeGW.deletePortMapping(PORT, "UDP") ;
                    
                    LOG.s("PortMapper: Port closed on router.");
                }else{
                    LOG.s("PortMapper: failed trying to close port");
                }
            }
        } catch (ConnectException e) {
            LOG.s("PortMapper: failed trying to close port ConnectException");
        } catch (IOException e) {
            LOG.s("PortMapper: failed trying to close port IOException");
        } catch (SAXException e) {
            LOG.s("PortMapper: failed trying to close port SAXException");
        }
    }
}
