package network

/**
 * Maps network states; NetworkCapabilitiesLiveData holds one.
 */
class StateMapper
