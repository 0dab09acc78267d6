package app.netpolicy;

/**
 * 无网检测策略：NetworkWatchdog 只在 checkEnabled 为 true 时累计无网时长并弹出提示。
 * 默认开启；需要暂停检测时（例如游戏退到后台）置为 false。
 */
public class NetworkPolicy {
    /** true：无网检测生效 */
    public static volatile boolean checkEnabled = true;
}
