[playlist]
NumberOfEntries=1
File1=http://127.0.0.1:8765/feeds/stream/campusjazz
Title1=Campus Jazz
Length1=-1
Version=2
