#!/bin/sh
# Starts the desktop program (com.gardevio.the_hinterlands.Main) from this checkout.
# On aarch64, Maven Central's LWJGL 2 libraries are x86 only: Debian's liblwjgl-java-jni is put
# where libGDX unpacks LWJGL's natives, as liblwjgl.so, which LWJGL loads once liblwjgl64.so fails.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests compile
if [ "$(uname -m)" = aarch64 ]; then
	jar=$(find ~/.m2/repository/org/lwjgl/lwjgl/lwjgl-platform -name '*natives-linux.jar' | head -n 1)
	crc=$(python3 -c "import zipfile,sys; print('%x' % zipfile.ZipFile(sys.argv[1]).getinfo('liblwjgl64.so').CRC)" "$jar")
	dir="$(java -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java.io.tmpdir = //p')/libgdx$(id -un)/$crc"
	mkdir -p "$dir"
	# A running copy of the program has these mapped: a changed one is replaced by a new file, never
	# rewritten in place (that crashes it in native code).
	cmp -s /usr/lib/jni/liblwjgl.so "$dir/liblwjgl.so" || cp --remove-destination /usr/lib/jni/liblwjgl.so "$dir/liblwjgl.so"
	# Sound: Debian's OpenAL (libopenal1) beside it, as libopenal.so, loads once libopenal64.so fails.
	cmp -s /usr/lib/aarch64-linux-gnu/libopenal.so.1 "$dir/libopenal.so" || cp --remove-destination /usr/lib/aarch64-linux-gnu/libopenal.so.1 "$dir/libopenal.so"
fi
# With no sound card (a server, Xvfb), OpenAL plays to its null device rather than failing.
[ -e /dev/snd ] || export ALSOFT_DRIVERS=null
exec mvn -q exec:java "$@"
