/*
 * Enumerates the channel kinds, from plain call, chat and email channels to redirection and
 * deflection options.
 */
package co.lorbemex.android;

public enum ChannelType {
  ChannelNone,
  ChannelCall,
  ChannelChat,
  ChannelEmail,
  ChannelPstnCall,
  ChannelVoiceMail,
  ChannelScheduleCall,

  // Redirection channel
  ChannelRedirectionMessage,
  ChannelRedirectionWebsite,
  ChannelRedirectionPhoneCall,
  ChannelRedirectionVoiceMail,
  ChannelExternalDeflectionLinks
}
