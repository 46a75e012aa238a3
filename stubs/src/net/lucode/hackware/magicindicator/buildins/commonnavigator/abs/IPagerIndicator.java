// Stand-in for MagicIndicator's page indicator type (drawn under the titles when an adapter supplies one as a View).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
