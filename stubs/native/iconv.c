/* Stand-in for the device's libiconv.so, which ZbarScanner loads; the zbar stand-in needs nothing from it. */
int ankf_iconv_stub;
