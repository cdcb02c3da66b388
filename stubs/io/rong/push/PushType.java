// Stands in for the io.rong IM SDK (PushType): the push channel a notification came through.
package io.rong.push;

public enum PushType { RONG, HUAWEI, XIAOMI, MEIZU, OPPO, VIVO }
