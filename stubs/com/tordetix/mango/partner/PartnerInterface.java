// Stand-in for the game engine's PartnerInterface (the engine is not part of this project): the
// base of a partner adapter, with its shared instance.
package com.tordetix.mango.partner;

public class PartnerInterface {

    public static PartnerInterface instance;
}
