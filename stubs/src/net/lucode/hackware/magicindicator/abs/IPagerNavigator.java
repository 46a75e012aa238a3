// Stand-in for MagicIndicator's navigator interface: what MagicIndicator forwards page changes to.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageSelected(int position);
}
