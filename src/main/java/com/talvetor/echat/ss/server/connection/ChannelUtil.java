/*
 * Builds string identifiers from a Netty channel's local or remote socket address. getInetAddress
 * picks the address according to the channel type, and the other methods format what it returns.
 * Only NioSocketChannel and NioDatagramChannel are recognised; any other channel type yields null.
 */
package com.talvetor.echat.ss.server.connection;

import io.netty.channel.Channel;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;

/**
 * IP地址转换的辅助类
 */
public class ChannelUtil {

    /**
     * 返回一个唯一标识的字符串给channel
     */
    public static String getChannelId(Channel channel) {
        return getIpPort(channel, true) + "_" + getIpPort(channel, false);
    }

    /**
     * 返回IP地址
     *
     * @param local   flag 本地还是远程 local = true 本地 , local = false 远程
     */
    public static String getIp(Channel channel, boolean local) {
        InetSocketAddress inetAddress = getInetAddress(channel, local);
        return inetAddress != null ? inetAddress.getAddress().getHostAddress() : null;
    }

    /**
     * Returns null for unrecognised channel types, and also passes through a null address reported
     * by the channel itself.
     */
    public static InetSocketAddress getInetAddress(Channel channel, boolean local) {
        InetSocketAddress inetAddress = null;
        if (channel instanceof NioSocketChannel) {
            NioSocketChannel socketChannel = (NioSocketChannel) channel;
            inetAddress = local ? socketChannel.localAddress() : socketChannel.remoteAddress();
        } else if (channel instanceof NioDatagramChannel) {
            NioDatagramChannel otherChannel = (NioDatagramChannel) channel;
            inetAddress = local ? otherChannel.localAddress() : otherChannel.remoteAddress();
        }
        return inetAddress;
    }

    public static String getIpPort(Channel channel, boolean local) {
        InetSocketAddress inetAddress = getInetAddress(channel, local);
        if (inetAddress != null) {
            // IP and port are joined with an underscore, the same separator getChannelId uses
            // between the two sides.
            return inetAddress.getAddress().getHostAddress() + "_" + inetAddress.getPort();
        } else {
            return null;
        }
    }
}
