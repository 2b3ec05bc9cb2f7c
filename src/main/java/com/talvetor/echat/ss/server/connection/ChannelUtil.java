package com.talvetor.echat.ss.server.connection;

import io.netty.channel.aj;
import io.netty.channel.socket.a.a;
import io.netty.channel.socket.a.d;

import java.net.InetSocketAddress;

/**
 * IP地址转换的辅助类
 */
public class ChannelUtil {

    /**
     * 返回一个唯一标识的字符串给channel
     */
    public static String getChannelId(aj channel) {
        return getIpPort(channel, true) + "_" + getIpPort(channel, false);
    }

    /**
     * 返回IP地址
     *
     * @param local   flag 本地还是远程 local = true 本地 , local = false 远程
     */
    public static String getIp(aj channel, boolean local) {
        InetSocketAddress inetAddress = getInetAddress(channel, local);
        return inetAddress != null ? inetAddress.getAddress().getHostAddress() : null;
    }

    /**
     * Only the two checked channel types yield an address; any other type, or null, returns null.
     */
    public static InetSocketAddress getInetAddress(aj channel, boolean local) {
        InetSocketAddress inetAddress = null;
        if (channel instanceof d) {
            d socketChannel = (d) channel;
            inetAddress = local ? socketChannel.O() : socketChannel.P();
        } else if (channel instanceof a) {
            a otherChannel = (a) channel;
            inetAddress = local ? otherChannel.E() : otherChannel.N();
        }
        return inetAddress;
    }

    public static String getIpPort(aj channel, boolean local) {
        InetSocketAddress inetAddress = getInetAddress(channel, local);
        if (inetAddress != null) {
            return inetAddress.getAddress().getHostAddress() + "_" + inetAddress.getPort();
        } else {
            return null;
        }
    }
}
