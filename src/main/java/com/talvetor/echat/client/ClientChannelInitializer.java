/*
 * Builds the pipeline of each new client connection: idle timers first, then the inbound frame
 * decoder, then the outbound packet encoder.
 */
package com.talvetor.echat.client;

import com.talvetor.echat.ss.server.netty.PacketEncoder;
import com.talvetor.echat.util.EChatConfig;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

/**
 * 客户端管道：空闲检测(读空闲 CLIENT_TIMEOUT 断开重连，写空闲发心跳)、解码、编码。
 */
class ClientChannelInitializer extends ChannelInitializer<SocketChannel> {
    final ClientProxy proxy;

    ClientChannelInitializer(ClientProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    protected void initChannel(SocketChannel ch) {
        // Writer idle fires at a third of the reader limit, so a limit of 9000 ms gives 3000 ms;
        // the 0 turns off the all-idle event.
        ch.pipeline().addLast(
                new IdleStateHandler(EChatConfig.CLIENT_TIMEOUT, EChatConfig.CLIENT_TIMEOUT / 3, 0,
                        TimeUnit.MILLISECONDS),
                new ClientDecoder(),
                new PacketEncoder());
    }
}
