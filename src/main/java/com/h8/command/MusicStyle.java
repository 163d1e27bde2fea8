package com.h8.command;

/**
 * Declaration order fixes each constant's ordinal.
 */
public enum MusicStyle {
    Popular_Classic, // 流行古典
    Movie_soundtrack, // 影视原声
    Funny_paragraph,// 搞笑桥段
    Hip_hop_rap, // 嘻哈说唱
    Elegant_country,// 优雅乡村
    Exotic_customs, // 异国风情
    Collection, // 收藏
    Online// 在线
}
