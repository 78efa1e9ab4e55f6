-- Example game script for the start (README): logs in, enters a server, reports gold and an item,
-- reads a parameter and exits.
function onNativeCall(funcID, ...)
	print("Lua got", funcID, ...)
	local kind, account = ...
	if funcID == 9001 and kind == "normal" then
		callJava("loginGameServer", "1\nServer 1\n" .. account .. "\nHero\n1\n1700000000")
		callJava("logRoleGold", 0, 100)
		callJava("logRoleItem", 5, 1, 0, 2)
		print("welcome:", callJava("getDCParameterString", "welcome", "hello"))
	end
	callJava("exitGame")
end

callJava("updateConfigParams")
callJava("login")
